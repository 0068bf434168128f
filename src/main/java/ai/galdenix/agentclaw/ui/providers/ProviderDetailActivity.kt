/*
 * Shows one AI provider's configuration screen. The provider is picked from AiProvider.ALL by the
 * intent's id, and then the stored API key and first saved model are read from the provider config
 * snapshot to prefill the inputs. The model spinner lists the provider's default models plus a
 * final custom entry, and choosing that entry reveals a free-text field. initView reads the
 * provider that initData assigns, so initData has to run first or the lateinit access throws.
 * Save, remove and back taps go to ProviderDetailClickListener with codes 0, 1 and 2.
 */
package ai.galdenix.agentclaw.ui.providers

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.AiProvider
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityProviderDetailBinding
import app.di.AppContainer
import app.sync.readSnapshot
import kotlinx.coroutines.launch
import app.ui.provider.ProviderDetailClickListener
import app.ui.provider.ProviderDetailObserver
import app.ui.provider.ProviderDetailViewModel

/** Provider configuration screen backed by AppContainer and ProviderDetailViewModel. */
class ProviderDetailActivity : BaseBindingActivity<ActivityProviderDetailBinding>(ActivityProviderDetailBinding::inflate) {

    val viewModel = ProviderDetailViewModel()
    lateinit var provider: AiProvider

    override fun initEvent() {
        binding.saveButton.setOnClickListener(ProviderDetailClickListener(this, 0))
        binding.removeButton.setOnClickListener(ProviderDetailClickListener(this, 1))
    }

    override fun initView() {
        binding.backButton.setOnClickListener(ProviderDetailClickListener(this, 2))
        binding.providerName.text = provider.name
        binding.providerDescription.text = provider.description
        val snapshot = AppContainer.providerConfigStore.readSnapshot()
        val providerConfig = snapshot.providers[provider.id] as? Map<*, *>
        // The custom entry is always last: with defaults [a, b], options is [a, b, custom] and
        // custom sits at lastIndex 2.
        val options = provider.defaultModels + getString(R.string.label_custom_model)
        binding.modelSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, options)
        // A missing provider entry or missing key yields an empty string.
        val savedApiKey = providerConfig?.get("apiKey")?.toString().orEmpty()
        // Only the id of the first stored model is used, and any list or map of an unexpected
        // shape yields null.
        val savedModel = (providerConfig?.get("models") as? List<*>)?.firstOrNull()
            ?.let { it as? Map<*, *> }
            ?.get("id")
            ?.toString()
        binding.apiKeyInput.setText(savedApiKey)
        when {
            savedModel.isNullOrBlank() -> Unit
            // Default-model positions in the spinner equal their indexes in defaultModels because
            // options begins with that list.
            savedModel in provider.defaultModels -> binding.modelSpinner.setSelection(provider.defaultModels.indexOf(savedModel))
            else -> {
                // A saved model outside the defaults is shown as the custom entry.
                binding.modelSpinner.setSelection(options.lastIndex)
                binding.customModelInput.setText(savedModel)
                binding.customModelContainer.visibility = View.VISIBLE
            }
        }
        binding.modelSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Choosing a default model hides the custom field again, undoing the VISIBLE set
                // above.
                binding.customModelContainer.visibility = if (options[position] == getString(R.string.label_custom_model)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        lifecycleScope.launch { ProviderDetailObserver.observe(this@ProviderDetailActivity) }
    }

    override fun initData() {
        val providerId = intent.getStringExtra(EXTRA_PROVIDER_ID).orEmpty()
        // An unknown or missing id falls back to the first provider in ALL.
        provider = AiProvider.ALL.firstOrNull { it.id == providerId } ?: AiProvider.ALL.first()
        addObserver(viewModel)
        val snapshot = AppContainer.providerConfigStore.readSnapshot()
        // The provider counts as configured whenever the snapshot has any entry under its id,
        // whatever that entry contains.
        viewModel.mutableState.value = viewModel.mutableState.value.copy(
            configured = snapshot.providers.containsKey(provider.id),
        )
    }

    companion object {
        const val EXTRA_PROVIDER_ID = "provider_id"
    }
}
