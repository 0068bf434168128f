package providerui

import ai.galdenix.agentclaw.ui.providers.ProvidersActivity
import app.ui.provider.ProvidersListRenderer
import app.ui.provider.ProvidersUiState
import kotlinx.coroutines.flow.collectLatest

/** Renders each provider list state of the screen's view model. */
object ProviderListObserver {
    suspend fun observe(activity: ProvidersActivity) {
        activity.viewModel.state.collectLatest { ProvidersListRenderer(it as ProvidersUiState, activity).render() }
    }
}
