package ui.terms

import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import app.binding.DialogTermsBinding
import app.ui.g

object TermsBindingInflater : (LayoutInflater) -> DialogTermsBinding {
    override fun invoke(
        inflater: LayoutInflater
    ): DialogTermsBinding {
        // Inflated without a parent. The root must be a LinearLayout, or the cast below throws.
        val root = inflater.inflate(2131558473, null, false)
        // Before each lookup, missingId is set to the ID about to be checked. On failure the
        // exception therefore names the first view that was not found.
        var missingId = 2131361808
        val acceptButton = g.g<AppCompatButton>(2131361808, root)
        if (acceptButton != null) {
            missingId = 2131361980
            val checkMark = g.g<TextView>(2131361980, root)
            if (checkMark != null) {
                missingId = 2131361981
                val checkLayout = g.g<LinearLayout>(2131361981, root)
                if (checkLayout != null) {
                    missingId = 2131361982
                    // This view must exist, but it is not kept in the binding.
                    if (g.g<TextView>(2131361982, root) != null) {
                        missingId = 2131361990
                        val contentText = g.g<TextView>(2131361990, root)
                        if (contentText != null) {
                            missingId = 2131362465
                            val declineButton = g.g<AppCompatButton>(2131362465, root)
                            if (declineButton != null) {
                                missingId = 2131362680
                                // This view is also required but not kept.
                                if (g.g<TextView>(2131362680, root) != null) {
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
