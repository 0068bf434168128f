/*
 * Collects the holder's sessions with collectLatest. A newer session cancels any attach still
 * running for the previous one before AttachSessionCollector handles it.
 */
package app.terminal.ui

import ai.galdenix.agentclaw.ui.terminal.TerminalActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

// Collects the holder's session flow with AttachSessionCollector.
internal class SessionFlowCollector(
    private val activity: TerminalActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.holder.sessions.collectLatest(
            AttachSessionCollector(activity),
        )
    }
}
