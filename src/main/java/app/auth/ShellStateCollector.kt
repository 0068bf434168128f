/*
 * Collects the shell view model's ui state and hands each snapshot to a ShellStateRenderer,
 * dropping unfinished renders when newer state arrives.
 */
package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import kotlinx.coroutines.flow.collectLatest

// collect shell ui state snapshots
internal class ShellStateCollector(
    private val activity: ShellActivity
) {
    suspend operator fun invoke() {
        activity.shellViewModel().uiState.collectLatest(ShellStateRenderer(activity))
    }
}
