package app.packages

import ai.galdenix.agentclaw.domain.model.OptionalPackage
import ai.galdenix.agentclaw.domain.model.TerminalSessionSpec
import ai.galdenix.agentclaw.domain.model.TerminalSessionState
import ai.inmo.core_common.ui.viewModel.BaseViewModel
import app.di.AppContainer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import terminal.TerminalSessionController

/** The install screen's state: the packages' statuses and the terminal session running the install. */
class PackageInstallViewModel : BaseViewModel() {
    val session = TerminalSessionController(AppContainer.appContext)
    val sessionState: StateFlow<TerminalSessionState> get() = session.sessionState
    val mutableUiState = MutableStateFlow(PackageUiState(AppContainer.sshInstallDir.loadStatuses(), OptionalPackage.GO.id))
    val uiState: StateFlow<PackageUiState> = mutableUiState.asStateFlow()

    /** Selects the package [id] and runs its install (or removal) in the terminal session. */
    fun run(id: String, uninstall: Boolean) {
        val pkg = OptionalPackage.ALL.firstOrNull { it.id == id } ?: return
        mutableUiState.value = mutableUiState.value.copy(selectedPackageId = id)
        session.startSession(TerminalSessionSpec(AppContainer.sshInstallDir.command(pkg, uninstall)))
    }

    override fun onCleared() = session.stop()
}
