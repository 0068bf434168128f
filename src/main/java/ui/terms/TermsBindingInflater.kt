/*
 * Inflates the terms dialog layout with no parent and checks the required child views in a fixed
 * order. It builds DialogTermsBinding from the root and five of those views. missingId is moved on
 * before each lookup, so when one is absent the nested checks fall through with it naming that
 * view. The exception message then reports the view's resource name. checkText and termsTitle must
 * be present but are not passed to the binding.
 */
package ui.terms

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.binding.DialogTermsBinding
import androidx.viewbinding.ViewBindings

object TermsBindingInflater : (LayoutInflater) -> DialogTermsBinding {
    override fun invoke(
        inflater: LayoutInflater
    ): DialogTermsBinding {
        // No parent and attachToRoot false, so the returned view is the layout's own root and is
        // not attached anywhere.
        val root = inflater.inflate(R.layout.dialog_terms, null, false)
        var missingId = R.id.acceptButton
        val acceptButton = ViewBindings.findChildViewById<AppCompatButton>(root, R.id.acceptButton)
        if (acceptButton != null) {
            missingId = R.id.checkMark
            val checkMark = ViewBindings.findChildViewById<TextView>(root, R.id.checkMark)
            if (checkMark != null) {
                missingId = R.id.checkLayout
                val checkLayout = ViewBindings.findChildViewById<LinearLayout>(root, R.id.checkLayout)
                if (checkLayout != null) {
                    missingId = R.id.checkText
                    // This lookup only checks that checkText exists; its result is discarded.
                    if (ViewBindings.findChildViewById<TextView>(root, R.id.checkText) != null) {
                        missingId = R.id.contentText
                        val contentText = ViewBindings.findChildViewById<TextView>(root, R.id.contentText)
                        if (contentText != null) {
                            missingId = R.id.declineButton
                            val declineButton = ViewBindings.findChildViewById<AppCompatButton>(root, R.id.declineButton)
                            if (declineButton != null) {
                                missingId = R.id.termsTitle
                                if (ViewBindings.findChildViewById<TextView>(root, R.id.termsTitle) != null) {
                                    // The cast throws ClassCastException if the layout root is not
                                    // a LinearLayout.
                                    return DialogTermsBinding(
                                        root as LinearLayout,
                                        acceptButton,
                                        checkMark,
                                        checkLayout,
                                        contentText,
                                        declineButton
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if checkLayout is absent, missingId is still R.id.checkLayout, and
        // getResourceName returns it in the "package:id/checkLayout" form.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
