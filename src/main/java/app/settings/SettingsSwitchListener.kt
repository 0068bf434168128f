package app.settings

import ai.galdenix.agentclaw.ui.settings.SettingsActivity
import android.widget.CompoundButton
import app.di.AppContainer
import kotlinx.coroutines.launch

/**
 * Listener for settings switches: 0 is the auto-start gateway switch, any other value the node switch.
 */
class SettingsSwitchListener(val activity: SettingsActivity, val kind: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (kind) {
            // The updatingSwitches flag is set while observeSettings writes the switches from state, so
            // those changes are not saved again.
            0 -> if (!activity.updatingSwitches) {
                    val viewModel = activity.viewModel
                    // Persisted before the UI state changes, so the stored value and the state
                    // agree.
                    AppContainer.preferences().mmkv.encode("auto_start_gateway", isChecked)
                    val state = viewModel.mutableState
                    state.value = state.value.copy(autoStartGateway = isChecked)
                }
            else -> if (!activity.updatingSwitches) {
                    val viewModel = activity.viewModel
                    val controller = AppContainer.nodeController()
                    if (isChecked) {
                        // Connect runs asynchronously in the controller's scope; the state shows
                        // the node as enabled before it finishes.
                        controller.scope.launch { controller.connect() }
                    } else {
                        controller.stop()
                    }
                    val state = viewModel.mutableState
                    state.value = state.value.copy(nodeEnabled = isChecked)
                }
        }
    }
}
