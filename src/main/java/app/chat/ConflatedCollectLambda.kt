/*
 * Streams the chat's Labeled messages into ChatCollector kind 0.
 */
package app.chat

import chat.Labeled
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

class ConflatedCollectLambda(
    private val owner: ChatFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only changed lists pass, and conflate drops intermediate lists while a render is still
        // running, so the collector sees the latest one.
        owner.chatViewModel().uiState.map { state -> state.messages.filterIsInstance<Labeled>() }
            .distinctUntilChanged()
            .conflate()
            .collect(ChatCollector(0, owner))
    }
}
