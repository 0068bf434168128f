/*
 * Startup screen that shows a subtitle only on first run and shows one random tip from a string
 * array, passing the array to lifecycleTipsLauncher. It starts the flow collector and the delayed
 * completion as separate coroutines in lifecycleScope. navigateToShell opens the shell and removes
 * this screen.
 */
package ai.galdenix.agentclaw.ui.startup

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityStartupBinding
import app.di.AppContainer
import dismiss.DismissClickListener
import kotlinx.coroutines.launch
import R.lifecycleTipsLauncher
import R.StartupBindingInflater
import R.startupDelayedCompletion
import R.startupFlowCollector
import R.StartupViewModel

class StartupActivity : BaseBindingActivity<ActivityStartupBinding>(StartupBindingInflater) {
    val viewModel = StartupViewModel()

    override fun initData() {
        addObserver(viewModel)
    }

    override fun initEvent() {
        binding.skip.setOnClickListener(DismissClickListener(this@StartupActivity, 7))
    }

    override fun initView() {
        // The "first_run" key defaults to true, so a store without it counts as a first run and
        // shows the subtitle.
        binding.subtitleView.visibility = if (
            AppContainer.instance().store.decodeBool(
                "first_run",
                true,
            )
        ) View.VISIBLE else View.GONE

        val tips = resources.getStringArray(ai.galdenix.agentclaw.R.array.startup_tips)
        // random() throws NoSuchElementException on an empty array, so the tips view is hidden
        // instead.
        if (tips.isEmpty()) {
            binding.tips.visibility = View.GONE
        } else {
            binding.tips.text = "tips：${tips.random()}"
            lifecycleScope.launch { lifecycleTipsLauncher(tips) }
        }

        lifecycleScope.launch { startupFlowCollector() }

        lifecycleScope.launch { startupDelayedCompletion() }
    }

    fun navigateToShell() {
        startActivity(
            Intent(this, ShellActivity::class.java).apply {
                // If a ShellActivity is already in the task, CLEAR_TOP removes the activities
                // above it and SINGLE_TOP hands it this intent instead of creating a new instance.
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP,
                )
            },
        )
        // Finishing here means Back from the shell does not return to startup.
        finish()
    }
}
