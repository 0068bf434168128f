package ai.galdenix.agentclaw.ui.packages

import ai.inmo.core_common.ui.activity.BaseBindingActivity
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.PackagesBinding
import app.packages.PackagesBindingInflater
import app.packages.PackagesObserver
import app.packages.PackagesViewModel
import kotlinx.coroutines.launch

/** The optional packages (Go, Homebrew, SSH): one card each, to install or uninstall. */
class PackagesActivity : BaseBindingActivity<PackagesBinding>(PackagesBindingInflater) {
    val viewModel: PackagesViewModel by viewModels()

    override fun initData() = Unit

    override fun initView() {
        binding.backBtn.setOnClickListener { finish() }
    }

    override fun initEvent() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { PackagesObserver(this@PackagesActivity).observe() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Installs run on their own screen, so the list is read again on coming back.
        viewModel.loadPackages()
    }
}
