package app.chat.util

import ai.galdenix.agentclaw.ui.search.ChatSearchActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * StateCollector — collects the search view model's state and renders it onto the activity.
 */
class StateCollector(
    val activity: ChatSearchActivity,
) : suspend (CoroutineScope) -> Unit {
    /**
     * collectLatest cancels rendering of an older state as soon as a newer one arrives.
     */
    override suspend operator fun invoke(receiver: CoroutineScope) {
        activity.viewModel.state.collectLatest(
            StateRenderer(0, activity),
        )
    }
}
