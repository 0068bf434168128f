/*
 * Removes one provider's stored configuration and reports the result in the detail view model's
 * state. Success clears removing and configured and sets the REMOVED event with the provider's
 * name; failure clears removing and puts the exception's message in error.
 */
package app.ui.provider

import ai.galdenix.agentclaw.domain.model.AiProvider
import app.di.AppContainer
import app.sync.removeProvider

internal class RemoveProviderAction(
    private val viewModel: ProviderDetailViewModel,
    private val provider: AiProvider,
) {
    fun run(): Result<Unit> {
        return runCatching {
            AppContainer.providerConfigStore.removeProvider(provider)
        }.onSuccess {
            viewModel._state.value = viewModel._state.value.copy(
                removing = false,
                configured = false,
                providerName = provider.name,
                resultEvent = ProviderResultEvent.REMOVED,
                error = null,
            )
        }.onFailure { throwable ->
            viewModel._state.value = viewModel._state.value.copy(
                removing = false,
                error = throwable.message,
            )
        }
    }
}
