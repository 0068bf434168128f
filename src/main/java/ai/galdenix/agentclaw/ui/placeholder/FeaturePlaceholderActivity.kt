/*
 * Shows a placeholder screen whose title and message come from the intent extras "title" and
 * "message", with fixed fallback text when either is absent, and a back button that finishes the
 * activity.
 */
package ai.galdenix.agentclaw.ui.placeholder

import ai.inmo.core_common.ui.activity.BaseBindingActivity
import databinding.FeaturePlaceholderBinding

/** Temporary screen for product surfaces that are planned but not shipped yet. */
class FeaturePlaceholderActivity : BaseBindingActivity<FeaturePlaceholderBinding>(FeaturePlaceholderBinding::inflate) {

    override fun initEvent() = Unit

    override fun initView() {
        // Only a missing extra, or one that is not a string, falls back to the default text.
        binding.titleText.text = intent.getStringExtra(EXTRA_TITLE) ?: "Feature"
        binding.messageText.text = intent.getStringExtra(EXTRA_MESSAGE)
            ?: "This screen is planned but not implemented yet."
        binding.backButton.setOnClickListener { finish() }
    }

    override fun initData() = Unit

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_MESSAGE = "message"
    }
}
