package app.chat

import app.agent.flow.StateMapFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class ConflatedCollectLambda(
    private val owner: ChatFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Conflate skips intermediate lists while the collector is still busy, so the newest list
        // is the one rendered.
        StateMapFlow(owner.chatViewModel().state, 2)
            .distinctUntilChanged()
            .conflate()
            .collect(ChatCollector(0, owner))
    }
}
