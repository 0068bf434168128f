package ui.terms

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
        // Inflated without a parent. The root must be a LinearLayout, or the cast below throws.
        val root = inflater.inflate(2131558473, null, false)
        // Before each lookup, missingId is set to the ID about to be checked. On failure the
        // exception therefore names the first view that was not found.
        var missingId = 2131361808
        val acceptButton = ViewBindings.findChildViewById<AppCompatButton>(root, 2131361808)
        if (acceptButton != null) {
            missingId = 2131361980
            val checkMark = ViewBindings.findChildViewById<TextView>(root, 2131361980)
            if (checkMark != null) {
                missingId = 2131361981
                val checkLayout = ViewBindings.findChildViewById<LinearLayout>(root, 2131361981)
                if (checkLayout != null) {
                    missingId = 2131361982
                    // This view must exist, but it is not kept in the binding.
                    if (ViewBindings.findChildViewById<TextView>(root, 2131361982) != null) {
                        missingId = 2131361990
                        val contentText = ViewBindings.findChildViewById<TextView>(root, 2131361990)
                        if (contentText != null) {
                            missingId = 2131362465
                            val declineButton = ViewBindings.findChildViewById<AppCompatButton>(root, 2131362465)
                            if (declineButton != null) {
                                missingId = 2131362680
                                // This view is also required but not kept.
                                if (ViewBindings.findChildViewById<TextView>(root, 2131362680) != null) {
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
        // getResourceName turns the ID into a readable name for the error message.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
