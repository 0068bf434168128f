/*
 * Passes each screen state the activity emits to its render method until the calling coroutine is
 * cancelled.
 */
package chat

import kotlinx.coroutines.flow.collectLatest

class RenderStateCollector(private val activity: ChatActivity) {
    suspend fun collect() {
        activity.screenState().collectLatest { state ->
            activity.render(state)
        }
    }
}
