/*
 * Handles the detail screen's button taps, with the integer action choosing the behavior: 0
 * validates the inputs and starts a save, 1 asks for confirmation before removing, and any other
 * value closes the activity. A save marks the state as saving and hands the work to
 * SaveProviderAction through the view model's launchIo. Its outcome reaches the screen only
 * through the state that ProviderDetailObserver collects.
 */
package app.ui.provider

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.providers.ProviderDetailActivity
import android.view.View
import androidx.appcompat.app.AlertDialog

internal class ProviderDetailClickListener(
    private val activity: ProviderDetailActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                with(activity) {
                    val binding = binding
                    val apiKey = binding.apiKeyInput.text?.toString()?.trim().orEmpty()
                    // The "other" spinner entry takes the model name from the free-text input.
                    val model = binding.modelSpinner.selectedItem?.toString().orEmpty().let {
                        // Example: if the spinner shows the custom-model label and the input holds
                        // "  my-model ", model becomes "my-model"; any other entry is used exactly
                        // as displayed.
                        if (it == getString(R.string.label_custom_model)) {
                            binding.customModelInput.text?.toString()?.trim().orEmpty()
                        } else {
                            it
                        }
                    }

                    // The key is checked before the model, so only one message shows at a time;
                    // input made only of spaces counts as blank after trimming.
                    if (apiKey.isBlank()) {
                        binding.errorText.text = getString(R.string.provider_detail_api_key_required)
                        binding.errorText.visibility = View.VISIBLE
                    } else if (model.isBlank()) {
                        binding.errorText.text = getString(R.string.provider_detail_model_required)
                        binding.errorText.visibility = View.VISIBLE
                    } else {
                        val provider = provider
                        val viewModel = viewModel
                        // Clearing the previous name, event and error before launching keeps an
                        // old result or message from showing again, and saving = true makes the
                        // observer disable both buttons and show the progress bar.
                        viewModel._state.value = viewModel._state.value.copy(
                            saving = true,
                            providerName = null,
                            resultEvent = null,
                            error = null,
                        )
                        viewModel.launchIo { SaveProviderAction(viewModel, provider, apiKey, model).run() }
                    }
                }
            }
            1 -> {
                with(activity) {
                    val builder = AlertDialog.Builder(this)
                    val title = getString(R.string.provider_detail_remove_title, provider.name)
                    builder.setTitle(title)
                    builder.setMessage(getString(R.string.provider_detail_remove_message))
                    builder.setNegativeButton(android.R.string.cancel, null)
                    // Removal runs only from the positive button; cancel just dismisses the
                    // dialog.
                    builder.setPositiveButton(R.string.provider_detail_remove) { _, _ -> viewModel.remove(provider) }
                    builder.show()
                }
            }
            else -> with(activity) { finish() }
        }
    }
}
