/*
 * Stores a provider's API key and model and reports the result in the detail view model's state.
 * Success clears saving, marks the provider configured and sets the SAVED event with its name.
 * Failure clears saving and puts the exception's message in error, which stays null if the
 * exception carries none.
 */
package app.ui.provider

import ai.galdenix.agentclaw.domain.model.AiProvider
import app.di.AppContainer
import app.sync.saveProvider

internal class SaveProviderAction(
    private val viewModel: ProviderDetailViewModel,
    private val provider: AiProvider,
    private val apiKey: String,
    private val model: String,
) {
    fun run(): Result<Unit> {
        return runCatching {
            AppContainer.providerConfigStore.saveProvider(provider, apiKey, model)
        }.onSuccess {
            viewModel._state.value = viewModel._state.value.copy(
                saving = false,
                configured = true,
                providerName = provider.name,
                resultEvent = ProviderResultEvent.SAVED,
                error = null,
            )
        }.onFailure { throwable ->
            viewModel._state.value = viewModel._state.value.copy(
                saving = false,
                error = throwable.message,
            )
        }
    }
}
