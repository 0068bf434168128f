package app.packages

import ai.galdenix.agentclaw.ui.packages.PackageInstallActivity
import android.view.inputmethod.InputMethodManager
import app.binding.PackageInstallBinding
import com.termux.terminal.TerminalSession
import kotlinx.coroutines.flow.collectLatest

internal class SessionCollector(private val activity: PackageInstallActivity) {
  internal suspend operator fun invoke() {
    // A null session is skipped, so the view keeps whatever session was attached before.
    activity.viewModel.session.collectLatest { session: TerminalSession? ->
      if (session != null) {
        (activity.binding as PackageInstallBinding).terminalView.attachSession(session)
        (activity.binding as PackageInstallBinding).terminalView.requestFocus()
        val imm = activity.getSystemService("input_method") as InputMethodManager
        imm.showSoftInput((activity.binding as PackageInstallBinding).terminalView, InputMethodManager.SHOW_IMPLICIT)
      }
    }
  }
}
