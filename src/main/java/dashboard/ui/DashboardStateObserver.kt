package dashboard.ui

import ai.galdenix.agentclaw.ui.dashboard.DashboardActivity
import androidx.core.view.isVisible
import kotlinx.coroutines.flow.collectLatest

/**
 * Listens to dashboard state updates and applies them to the bound view tree.
 */
class DashboardStateObserver(
    private val activity: DashboardActivity,
) {
    /**
     * Collects the overview flow and refreshes card text and visibility.
     */
    suspend fun observe() {
        // collectLatest cancels an unfinished block when a newer state arrives, so only the latest
        // state is applied.
        activity.viewModel.stateFlow.collectLatest { state ->
            val binding = activity.binding
            binding.statusCard.also { statusCardView ->
                val card = state.nodeCard
                statusCardView.binding.apply {
                    title.text = card.title
                    status.text = card.status
                    subtitle.text = card.subtitle.orEmpty()
                    supporting.text = card.supporting.orEmpty()
                    error.text = card.error.orEmpty()
                    // Visibility uses isNullOrBlank, so null or whitespace-only lines are hidden
                    // while their text is set to the value or to an empty string.
                    subtitle.isVisible = !card.subtitle.isNullOrBlank()
                    supporting.isVisible = !card.supporting.isNullOrBlank()
                    error.isVisible = !card.error.isNullOrBlank()
                }
            }
        }
    }
}
