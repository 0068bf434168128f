/*
 * Copies chat text to the system clipboard and shows a toast, and checks whether content looks
 * like a full HTML document.
 */
package chat

import ai.galdenix.agentclaw.R
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import java.util.Locale

object ChatClipboardUtils {
    fun copyToClipboard(context: Context, text: String) {
        // Blank text is skipped, so no empty clip or toast appears.
        if (text.isBlank()) return
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("chat", text))
        Toast.makeText(context, context.getString(R.string.copied), Toast.LENGTH_SHORT).show()
    }

    /** The copy of the long-press menu (chat/DialogClickListener). */
    @JvmStatic
    fun copyText(context: Context, text: String) = copyToClipboard(context, text)

    fun isHtmlDocument(content: String): Boolean {
        // Content under 50 characters never counts as HTML, even if it contains "<html".
        if (content.length < 50) {
            return false
        }
        // Lowercasing matches the markers in any case. Because contains is used, a marker can
        // appear anywhere, not only at the start.
        val normalized = content.trim().lowercase(Locale.ROOT)
        return normalized.contains("<!doctype html") || normalized.contains("<html")
    }
}
