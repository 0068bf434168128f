/*
 * Keeps the detail screen in step with its view model by redrawing the buttons, progress bar and
 * error text for each state it receives. When a state carries a result event, it shows a toast
 * naming the provider, clears the event and name in the state, and finishes the activity. Because
 * this observer also writes the state, that clear produces a further state which arrives here with
 * no event.
 */
package app.ui.provider

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.providers.ProviderDetailActivity
import android.view.View
import android.widget.Toast
import kotlinx.coroutines.flow.collectLatest

internal class ProviderDetailObserver(private val activity: ProviderDetailActivity) {
    suspend fun observe() {
        activity.viewModel.state.collectLatest { uiState ->
            with(activity) {
                // Both buttons stay disabled while a save or removal is running; removal is also
                // disabled until the provider is configured.
                binding.saveButton.isEnabled = uiState.saving.not() && uiState.removing.not()
                binding.removeButton.isEnabled = uiState.configured && uiState.saving.not() && uiState.removing.not()
                binding.progressBar.visibility = if (uiState.saving || uiState.removing) View.VISIBLE else View.GONE

                val resultEvent = uiState.resultEvent
                if (resultEvent != null) {
                    when (resultEvent) {
                        ProviderResultEvent.SAVED -> {
                            // If the state holds no provider name, the toast falls back to the
                            // screen's provider.name.
                            Toast.makeText(
                                this,
                                getString(R.string.provider_detail_saved, uiState.providerName ?: provider.name),
                                Toast.LENGTH_SHORT,
                            ).show()
                            // Resetting the event means a later emission does not show the toast
                            // or call finish a second time.
                            viewModel._state.value = viewModel._state.value.copy(
                                providerName = null,
                                resultEvent = null,
                            )
                            finish()
                        }
                        ProviderResultEvent.REMOVED -> {
                            Toast.makeText(
                                this,
                                getString(R.string.provider_detail_removed, uiState.providerName ?: provider.name),
                                Toast.LENGTH_SHORT,
                            ).show()
                            viewModel._state.value = viewModel._state.value.copy(
                                providerName = null,
                                resultEvent = null,
                            )
                            finish()
                        }
                    }
                }

                // The next state with a null error hides the error text, including any validation
                // message the click listener set directly.
                val error = uiState.error
                if (error != null) {
                    binding.errorText.text = error
                    binding.errorText.visibility = View.VISIBLE
                } else {
                    binding.errorText.visibility = View.GONE
                }
            }
        }
    }

    companion object {
        /** The activity's entry point: collects its view model's state until the screen goes. */
        suspend fun observe(activity: ProviderDetailActivity) = ProviderDetailObserver(activity).observe()
    }
}
