/*
 * Routes shell events to EventHandleLambda; collectLatest cancels the handling of an event that is
 * still suspended when the next one arrives.
 */
package app.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

class EventCollectLambda(
    private val owner: ChatFragment
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        owner.shellViewModel().events.collectLatest(EventHandleLambda(owner))
    }
}
