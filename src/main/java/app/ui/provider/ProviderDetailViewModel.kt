/*
 * Starting a save or a removal first marks the state as busy and clears any earlier provider name,
 * result event and error, then runs the matching action on an IO coroutine through launchIo. Each
 * action receives the view model itself, so it can reach these state flows.
 */
package app.ui.provider

import ai.galdenix.agentclaw.domain.model.AiProvider
import ai.inmo.core_common.ui.viewModel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The provider detail screen: saves or removes the provider's entry in the config file off the main thread. */
class ProviderDetailViewModel : BaseViewModel() {
    internal val _state = MutableStateFlow(ProviderDetailUiState(false, false, false, null, null, null))
    /**
     * Another name for the same flow as _state, not a copy.
     */
    internal val mutableState: MutableStateFlow<ProviderDetailUiState> get() = _state
    internal val state: StateFlow<ProviderDetailUiState> = _state.asStateFlow()

    fun save(provider: AiProvider, apiKey: String, model: String) {
        // Clearing the old outcome first keeps an earlier event or error from showing again while
        // this save runs.
        _state.value = _state.value.copy(saving = true, providerName = null, resultEvent = null, error = null)
        launchIo { SaveProviderAction(this@ProviderDetailViewModel, provider, apiKey, model).run() }
    }

    fun remove(provider: AiProvider) {
        _state.value = _state.value.copy(removing = true, providerName = null, resultEvent = null, error = null)
        launchIo { RemoveProviderAction(this@ProviderDetailViewModel, provider).run() }
    }
}
