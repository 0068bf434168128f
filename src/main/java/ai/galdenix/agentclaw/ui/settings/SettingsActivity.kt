/*
 * Shows the app settings. The view model is registered as a lifecycle observer and loaded in
 * initData, it is reloaded on every resume, and SettingsObserver, collected in the lifecycle
 * scope, applies its output to the views. Two switches pass their checked state straight to the
 * view model, and two others go to SettingsSwitchListener with codes 0 and 1. Each button calls
 * one view model action.
 */
package ai.galdenix.agentclaw.ui.settings

import ai.galdenix.agentclaw.R
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import androidx.lifecycle.lifecycleScope
import app.binding.ActivitySettingsBinding
import kotlinx.coroutines.launch
import app.settings.SettingsObserver
import app.settings.SettingsSwitchListener
import settingsui.SettingsViewModel

/** App settings screen. */
class SettingsActivity : BaseBindingActivity<ActivitySettingsBinding>(ActivitySettingsBinding::inflate) {

    /**
     * Starts false and is not changed anywhere in this class.
     */
    var updatingSwitches = false
    val viewModel = SettingsViewModel()

    override fun initData() {
        addObserver(viewModel)
        viewModel.loadSettings()
    }

    override fun initEvent() {
        binding.proactiveSwitch.text = getString(R.string.settings_allow_proactive_messages)
        binding.localControlSwitch.text = getString(R.string.settings_allow_local_control)
        // CompoundButton listeners also fire when setChecked changes the state, so code that syncs
        // these switches from state will call the view model as well.
        binding.proactiveSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setProactiveEnabled(isChecked)
        }
        binding.localControlSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setLocalControlEnabled(isChecked)
        }
        binding.autoStartGatewaySwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 0))
        binding.nodeSwitch.setOnCheckedChangeListener(SettingsSwitchListener(this, 1))
        binding.installShizukuButton.setOnClickListener { viewModel.installShizuku() }
        binding.requestShizukuButton.setOnClickListener { viewModel.requestShizukuService() }
        binding.doneShizukuButton.setOnClickListener { viewModel.confirmShizukuStarted() }
        binding.grantShellPermissionButton.setOnClickListener { viewModel.grantShellPermission() }
        binding.connectChannelButton.setOnClickListener { viewModel.connectChannel() }
        binding.googleApiKeyButton.setOnClickListener { viewModel.showGoogleApiKeyHint() }
    }

    override fun initView() {
        binding.backButton.setOnClickListener { finish() }
        // Every summary line shows the same legacy label and the footer is blanked, and nothing in
        // this class changes them afterwards.
        val legacyLabel = getString(R.string.settings_legacy_v2)
        binding.proactiveSummary.text = legacyLabel
        binding.localControlSummary.text = legacyLabel
        binding.installShizukuSummary.text = legacyLabel
        binding.requestShizukuSummary.text = legacyLabel
        binding.doneShizukuSummary.text = legacyLabel
        binding.grantShellSummary.text = legacyLabel
        binding.channelSummary.text = legacyLabel
        binding.googleApiKeySummary.text = legacyLabel
        binding.footerText.text = ""
        lifecycleScope.launch { SettingsObserver.observe(this@SettingsActivity) }
    }

    /**
     * Reloads on each return to the screen, so settings changed elsewhere while it was paused are
     * picked up.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadSettings()
    }
}
