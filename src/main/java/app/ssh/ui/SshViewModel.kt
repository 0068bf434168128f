package app.ssh.ui

import ai.inmo.core_common.ui.viewModel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The SSH screen: [state] is written by the refresh, toggle and password tasks; the screen collects [uiState]. */
class SshViewModel : BaseViewModel() {
    val state = MutableStateFlow(SshUiState())
    val uiState: StateFlow<SshUiState> = state.asStateFlow()

    fun refresh() {
        launchIo { refreshStatus() }
    }

    /** Re-reads installed state, server state, port and IPs. */
    suspend fun refreshStatus() = SshRefreshCoroutine(this).run()
}
