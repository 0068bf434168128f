package app.terminal.ui

import androidx.lifecycle.ViewModel
import app.di.AppContainer
import terminal.TerminalSessionController

/** Keeps the terminal screen's session across configuration changes; it ends with the screen. */
class TerminalSessionHolder : ViewModel() {
    val controller = TerminalSessionController(AppContainer.appContext)
    val sessions get() = controller.terminalSession
    val uiState get() = controller.sessionState

    override fun onCleared() = controller.stop()
}
