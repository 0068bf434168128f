/*
 * Shows the SSH screen and keeps it current: the view model is passed to addObserver and refreshed
 * once in initData and again on every resume. A coroutine collects its state into the views, and
 * all four buttons share SshClickListener, told apart by an index.
 */
package ai.galdenix.agentclaw.ui.ssh

import ai.inmo.core_common.ui.activity.BaseBindingActivity
import androidx.lifecycle.lifecycleScope
import app.binding.SshBinding
import kotlinx.coroutines.launch
import app.ssh.ui.SshBindingInflater
import app.ssh.ui.SshClickListener
import app.ssh.ui.SshStateCollector
import app.ssh.ui.SshViewModel

class SshActivity : BaseBindingActivity<SshBinding>(
    SshBindingInflater.inflateFunction,
) {
    val viewModel = SshViewModel()

    override fun initData() {
        addObserver(viewModel)

        viewModel.refresh()
    }

    override fun initEvent() {
        // The index selects which action the shared listener runs.
        binding.openPackagesButton.setOnClickListener(SshClickListener(this@SshActivity, 1))
        binding.toggleButton.setOnClickListener(SshClickListener(this@SshActivity, 2))
        binding.setPasswordButton.setOnClickListener(SshClickListener(this@SshActivity, 3))
    }

    override fun initView() {
        // Back uses index 0, so the other buttons take 1 to 3.
        binding.backButton.setOnClickListener(SshClickListener(this@SshActivity, 0))

        // The collector runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch { SshStateCollector(this@SshActivity).collect() }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on each resume reloads state that changed while another screen was in front.
        viewModel.refresh()
    }
}
