/*
 * Builds the startup screen's view binding by inflating the layout and looking up nine views by ID
 * in a nested chain. Each lookup runs only after the previous one succeeds, and the first null
 * result throws NullPointerException. The returned binding holds the root plus six of those views.
 * processingLayout, progressBar and titleText are checked for presence and type but not kept.
 */
package R

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ActivityStartupBinding
import androidx.viewbinding.ViewBindings

// Inflates activity_startup and binds its required views; a missing view fails with its resource name.
object StartupBindingInflater : Function1<LayoutInflater, ActivityStartupBinding> {
    override fun invoke(inflater: LayoutInflater): ActivityStartupBinding {
        // With a null parent and attachToRoot false, the inflated root is returned detached, and
        // every lookup below searches under it.
        val root: View = inflater.inflate(R.layout.activity_startup, null, false)
        val id = R.id.contentLayout
        // Views are checked in a fixed order, so only the first missing view is reported. A view
        // of the wrong type fails the typed lookup with ClassCastException.
        val contentLayout = ViewBindings.findChildViewById<LinearLayout>(root, id)
        // The success path is the innermost branch; every else branch below throws for the ID
        // checked at its own nesting level.
        return if (contentLayout != null) {
            val id2 = R.id.subtitleText
            val subtitleText = ViewBindings.findChildViewById<TextView>(root, id2)
            if (subtitleText != null) {
                val id3 = R.id.topProgressBar
                val topProgressBar = ViewBindings.findChildViewById<ProgressBar>(root, id3)
                if (topProgressBar != null) {
                    val id4 = R.id.myTitleBar
                    val myTitleBar = ViewBindings.findChildViewById<Button>(root, id4)
                    if (myTitleBar != null) {
                        val id5 = R.id.processingLayout
                        // processingLayout only has to exist and be a ConstraintLayout; the cast
                        // throws ClassCastException for any other view type, and the view is then
                        // dropped.
                        if ((ViewBindings.findChildViewById<View>(root, id5) as ConstraintLayout?) != null) {
                            val id6 = R.id.progressBar
                            // progressBar is required as an ImageView, not a ProgressBar, and is
                            // likewise not passed to the binding.
                            if ((ViewBindings.findChildViewById<View>(root, id6) as ImageView?) != null) {
                                val id7 = R.id.tipsText
                                val tipsText = ViewBindings.findChildViewById<TextView>(root, id7)
                                if (tipsText != null) {
                                    val id8 = R.id.title2Text
                                    val title2Text = ViewBindings.findChildViewById<TextView>(root, id8)
                                    if (title2Text != null) {
                                        val id9 = R.id.titleText
                                        // titleText is checked last and not kept, so a layout
                                        // without it fails even though the binding never uses it.
                                        if ((ViewBindings.findChildViewById<View>(root, id9) as TextView?) != null) {
                                            // The root must itself be a ConstraintLayout or this
                                            // cast throws; argument order must match the binding
                                            // constructor, which takes only these seven values.
                                            return ActivityStartupBinding(
                                                root as ConstraintLayout,
                                                contentLayout,
                                                subtitleText,
                                                topProgressBar,
                                                myTitleBar,
                                                tipsText,
                                                title2Text
                                            )
                                        } else {
                                            // getResourceName gives the name in package:type/entry
                                            // form, so the message names the missing ID rather
                                            // than its number.
                                            throw NullPointerException(
                                                "Missing required view with ID: ${root.resources.getResourceName(id9)}"
                                            )
                                        }
                                    } else {
                                        throw NullPointerException(
                                            "Missing required view with ID: ${root.resources.getResourceName(id8)}"
                                        )
                                    }
                                } else {
                                    throw NullPointerException(
                                        "Missing required view with ID: ${root.resources.getResourceName(id7)}"
                                    )
                                }
                            } else {
                                throw NullPointerException(
                                    "Missing required view with ID: ${root.resources.getResourceName(id6)}"
                                )
                            }
                        } else {
                            throw NullPointerException(
                                "Missing required view with ID: ${root.resources.getResourceName(id5)}"
                            )
                        }
                    } else {
                        throw NullPointerException(
                            "Missing required view with ID: ${root.resources.getResourceName(id4)}"
                        )
                    }
                } else {
                    throw NullPointerException(
                        "Missing required view with ID: ${root.resources.getResourceName(id3)}"
                    )
                }
            } else {
                throw NullPointerException(
                    "Missing required view with ID: ${root.resources.getResourceName(id2)}"
                )
            }
        } else {
            // contentLayout is checked first, so its absence is reported even when other views are
            // missing too.
            throw NullPointerException(
                "Missing required view with ID: ${root.resources.getResourceName(id)}"
            )
        }
    }
}
