/*
 * Collects the shared node state for as long as the activity's lifecycle scope lives. On every
 * emission it rewrites the whole log text, and shows a placeholder string when there are no lines.
 */
package ai.galdenix.agentclaw.ui.logs

import ai.galdenix.agentclaw.R
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import androidx.lifecycle.lifecycleScope
import app.binding.ActivityLogsBinding
import app.di.AppContainer
import kotlinx.coroutines.launch
import ui.dispatch.DispatchRunnable

/** The node gateway's log, newest line last, kept scrolled to the end. */
class LogsActivity : BaseBindingActivity<ActivityLogsBinding>(ActivityLogsBinding::inflate) {
    override fun initData() = Unit

    override fun initView() {
        lifecycleScope.launch {
            AppContainer.nodeState.collect { state ->
                binding.logText.text = state.logs.joinToString("\n").ifEmpty { getString(R.string.logs_empty) }
                // Posted to the scroll view, so it runs after the new text has been laid out.
                binding.logScroll.post(DispatchRunnable(this@LogsActivity, 1))
            }
        }
    }

    override fun initEvent() {
        binding.backButton.setOnClickListener { finish() }
    }
}
