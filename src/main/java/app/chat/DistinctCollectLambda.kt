/*
 * Sends each change of the selected session id to ChatCollector kind 1, which restores that
 * session's saved attachment mode.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class DistinctCollectLambda(
    private val owner: ChatFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.chatViewModel().uiState.map { it.selectedSessionId }
            .distinctUntilChanged()
            .collect(ChatCollector(1, owner))
    }
}
