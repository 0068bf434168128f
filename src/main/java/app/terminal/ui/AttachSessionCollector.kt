package app.terminal.ui

import ai.galdenix.agentclaw.ui.terminal.TerminalActivity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.termux.terminal.TerminalSession

// For each emitted TerminalSession: attach it to the terminal view, request
// input focus, and show the soft keyboard.
internal class AttachSessionCollector(
    private val activity: TerminalActivity,
) : suspend (TerminalSession?) -> Unit {
    override suspend fun invoke(session: TerminalSession?) {
        // Null emissions are skipped and leave the previously attached session in place.
        session?.let {
            val binding = activity.binding
            binding.terminalView.attachSession(it)
            binding.terminalView.requestFocus()
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // The view was focused first because the keyboard is shown only for a focused view.
            inputMethodManager.showSoftInput(binding.terminalView, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
