/*
 * Feeds each uiState value to TerminalStateRenderer via collectLatest, which cancels an unfinished
 * render when a newer state arrives.
 */
package app.terminal.ui

import ai.galdenix.agentclaw.ui.terminal.TerminalActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

// Collects the holder's state flow with TerminalStateRenderer.
internal class StateFlowCollector(
    private val activity: TerminalActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.holder.uiState.collectLatest(
            TerminalStateRenderer(activity),
        )
    }
}
