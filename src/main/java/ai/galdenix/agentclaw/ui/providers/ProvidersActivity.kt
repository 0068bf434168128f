/*
 * Lists the AI providers. ProviderListViewModel is registered as a lifecycle observer and loaded,
 * and ProviderListObserver collects its updates in the lifecycle scope.
 */
package ai.galdenix.agentclaw.ui.providers

import ai.inmo.core_common.ui.activity.BaseBindingActivity
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityProvidersBinding
import kotlinx.coroutines.launch
import providerui.ProviderListObserver
import app.ui.provider.ProviderListViewModel

/** Lists the available AI providers. */
class ProvidersActivity : BaseBindingActivity<ActivityProvidersBinding>(ActivityProvidersBinding::inflate) {

    val viewModel = ProviderListViewModel()

    override fun initEvent() = Unit

    override fun initView() {
        binding.backButton.setOnClickListener { finish() }
        lifecycleScope.launch { ProviderListObserver.observe(this@ProvidersActivity) }
    }

    override fun initData() {
        addObserver(viewModel)
        viewModel.loadProviders()
    }

    /**
     * Reloads on each return to the screen, so provider changes made elsewhere while it was paused
     * show up.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadProviders()
    }
}
