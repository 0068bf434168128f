package app.chat

import app.agent.flow.StateMapFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged

class DistinctCollectLambda(
    private val owner: ChatFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // There is no conflation here, so every distinct session id reaches the collector in
        // order.
        StateMapFlow(owner.chatViewModel().state, 3)
            .distinctUntilChanged()
            .collect(ChatCollector(1, owner))
    }
}
