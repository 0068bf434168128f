/*
 * A dialog that cannot be cancelled and shows the terms text, with annotated ranges turned into
 * colored links. Tapping the check row toggles the accepted flag, and updateButtons keeps the
 * check mark and accept button in step with it. Accept completes result with true. Any other
 * dismissal, including decline, completes it with false through the dismiss listener. Callers can
 * await result to learn the choice.
 */
package ui.terms

import android.content.Context
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import androidx.core.content.ContextCompat
import ai.galdenix.agentclaw.R
import ai.inmo.core_common.ui.dialog.BaseBindingDialog
import app.auth.LegalLinkClickAction
import app.binding.DialogTermsBinding
import app.span.LinkClickSpan
import kotlinx.coroutines.CompletableDeferred

class TermsDialog(context: Context) : BaseBindingDialog<DialogTermsBinding>(
    context,
    inflate = TermsBindingInflater,
    cancelable = false,
    widthRatio = 0.9f,
    heightRatio = -1f,
    gravity = Gravity.CENTER
) {

    /**
     * Completed once: true from the accept button, or false from the dismiss listener.
     */
    val result = CompletableDeferred<Boolean>()
    var accepted = false

    init {
        binding.contentText.setText(R.string.terms_content)
        val contentText = binding.contentText
        // Make each annotated range of the terms text a colored, clickable link.
        val text = SpannableString(contentText.text)
        // Keyed by annotation key, so if two annotations share a key, only the range of the later
        // one gets a link.
        val linkRanges = LinkedHashMap<String, Pair<Int, Int>>()
        for (annotation in text.getSpans(0, text.length, Annotation::class.java)) {
            linkRanges[annotation.key] = Pair(text.getSpanStart(annotation), text.getSpanEnd(annotation))
        }
        for (entry in linkRanges.entries) {
            text.setSpan(
                LinkClickSpan(LegalLinkClickAction(entry, this, 1)),
                entry.value.first,
                entry.value.second,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            text.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(contentText.context, R.color.terms_link)),
                entry.value.first,
                entry.value.second,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // Without this movement method, taps on the clickable spans are not routed to them.
        contentText.movementMethod = LinkMovementMethod.getInstance()
        contentText.text = text
        // A transparent highlight keeps a tapped link from getting a tinted background.
        binding.contentText.highlightColor = 0
        // Starts with accepted false, so the accept button is disabled and drawn at 0.4 alpha.
        updateButtons()
        binding.checkLayout.setOnClickListener {
            accepted = !accepted
            updateButtons()
        }
        binding.declineButton.setOnClickListener { dismiss() }
        binding.acceptButton.setOnClickListener {
            accepted = true
            // Completing before dismiss means the dismiss listener finds result already done and
            // leaves it true.
            result.complete(true)
            dismiss()
        }
        setOnDismissListener {
            if (!result.isCompleted) {
                result.complete(false)
            }
        }
    }

    fun updateButtons() {
        binding.checkMark.isSelected = accepted
        binding.acceptButton.isEnabled = accepted
        binding.acceptButton.alpha = if (accepted) 1f else 0.4f
    }

    override fun onStart() {
        super.onStart()
        window?.run {
            // Sets a fixed height of 1200 pixels. Assigning attributes back to the window is what
            // applies the change.
            attributes?.height = 1200
            attributes = attributes
        }
    }
}
