/*
 * Inflates a vertical status card and wraps it in a StatusCardBinding after checking five text
 * views in a fixed order, throwing with the resource name of the first one missing. The layout is
 * inflated without attaching and then added, so the binding's root is that inflated LinearLayout
 * nested inside this view, not this view itself.
 */
package ai.galdenix.agentclaw.ui.widget

import ai.galdenix.agentclaw.R
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.StatusCardBinding

class StatusCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    val binding: StatusCardBinding

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_status_card, this, false)
        addView(view)
        // 必須の子 View を順に確認し、欠けていればその ID で失敗する。
        binding = run {
            // missingId is moved forward just before each lookup, so after a failed check it names
            // the ID not found; if status is absent, the error reports R.id.status.
            var missingId = R.id.error
            val firstLine = ViewBindings.findChildViewById<TextView>(view, R.id.error)
            if (firstLine != null) {
                missingId = R.id.status
                val secondLine = ViewBindings.findChildViewById<TextView>(view, R.id.status)
                if (secondLine != null) {
                    missingId = R.id.statusCardSubtitle
                    val thirdLine = ViewBindings.findChildViewById<TextView>(view, R.id.statusCardSubtitle)
                    if (thirdLine != null) {
                        missingId = R.id.statusCardSupporting
                        val fourthLine = ViewBindings.findChildViewById<TextView>(view, R.id.statusCardSupporting)
                        if (fourthLine != null) {
                            missingId = R.id.statusCardTitle
                            val fifthLine = ViewBindings.findChildViewById<TextView>(view, R.id.statusCardTitle)
                            if (fifthLine != null) {
                                // The views are passed in lookup order, error first and
                                // statusCardTitle last; reordering the lookups without the
                                // arguments would bind the wrong views.
                                return@run StatusCardBinding(
                                    view as LinearLayout,
                                    firstLine,
                                    secondLine,
                                    thirdLine,
                                    fourthLine,
                                    fifthLine,
                                )
                            }
                        }
                    }
                }
            }
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        // Orientation applies to this outer view, which holds the single inflated child.
        orientation = VERTICAL
    }
}
