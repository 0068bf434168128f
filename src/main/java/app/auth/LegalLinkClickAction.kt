package app.auth

import ai.galdenix.agentclaw.ui.legal.LegalWebActivity
import android.view.View
import android.widget.TextView
import ui.terms.TermsDialog

/**
 * Opens the legal page behind one annotated link of the terms text: [entry] is the annotation's
 * key (the page name) with the link's range, whose text becomes the page title.
 */
class LegalLinkClickAction(
    private val entry: Map.Entry<String, Pair<Int, Int>>,
    private val dialog: TermsDialog,
    private val kind: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        val text = (view as TextView).text
        val title = text.subSequence(entry.value.first, entry.value.second).toString()
        val url = "https://legal.example/${entry.key}_agentclaw.html"
        dialog.context.startActivity(LegalWebActivity.createIntent(dialog.context, title, url))
    }
}
