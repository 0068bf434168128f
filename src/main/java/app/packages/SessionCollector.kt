/*
 * Watches the view model's session flow and attaches each non-null session to the terminal view.
 * collectLatest restarts the block on every new emission, and a null emission leaves the current
 * attachment as it is.
 */
package app.packages

import ai.galdenix.agentclaw.ui.packages.PackageInstallActivity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.termux.terminal.TerminalSession
import kotlinx.coroutines.flow.collectLatest

internal class SessionCollector(private val activity: PackageInstallActivity) {
  internal suspend operator fun invoke() {
    activity.viewModel.session.collectLatest { session: TerminalSession? ->
      if (session != null) {
        activity.binding.terminalView.attachSession(session)
        // Focusing first gives showSoftInput a focused view to target; without focus the keyboard
        // request may be ignored.
        activity.binding.terminalView.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(activity.binding.terminalView, InputMethodManager.SHOW_IMPLICIT)
      }
    }
  }
}
