/*
 * Redraws the SSH screen for every emitted UI state; collectLatest cancels an unfinished block
 * when a newer state arrives.
 */
package app.ssh.ui

import ai.galdenix.agentclaw.ui.ssh.SshActivity
import kotlinx.coroutines.flow.collectLatest

class SshStateCollector(
    private val activity: SshActivity
) {
    suspend fun collect() {
        activity.viewModel.uiState.collectLatest { state ->
            SshStateRenderer(state, activity).render()
        }
    }
}
