/*
 * Keeps the settings screen in step with the view model's state flow. Each emitted state rewrites
 * both switches, the footer and the dashboard URL. Battery-optimization and storage-access status
 * are read fresh from the system on each emission, so they refresh only when a new state arrives.
 */
package app.settings

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.settings.SettingsActivity
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import kotlinx.coroutines.flow.collectLatest

/**
 * Observes state and updates UI.
 */
internal suspend fun observeSettings(activity: SettingsActivity) {
        // collectLatest cancels any unfinished handling of an older state when a newer one
        // arrives. The call suspends until the flow ends or the caller's coroutine is cancelled.
        activity.viewModel.state.collectLatest { state ->
                // Keeps the switch listeners from reacting while the switches are set from state
                activity.updatingSwitches = true
                activity.binding.autoStartGatewaySwitch.isChecked = state.autoStartGateway
                activity.binding.nodeSwitch.isChecked = state.nodeEnabled
                activity.updatingSwitches = false
                // A null status message clears the footer.
                activity.binding.footerText.text = state.statusMessage.orEmpty()

                activity.binding.dashboardUrlText.text = state.dashboardUrl
                    ?: activity.getString(R.string.settings_dashboard_url_none)

                val pm = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                activity.binding.batteryStatusText.text = activity.getString(
                    if (pm.isIgnoringBatteryOptimizations(activity.packageName))
                        R.string.settings_battery_unrestricted
                    else
                        R.string.settings_battery_optimized
                )

                // Before Android 11 there is no all-files access check, so storage is counted as
                // granted.
                val hasStorage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Environment.isExternalStorageManager()
                } else true
                activity.binding.storageStatusText.text = activity.getString(
                    if (hasStorage) R.string.settings_storage_granted
                    else R.string.settings_storage_denied
                )
        }
    }

/** The activity's entry point: [observeSettings] until the screen goes. */
object SettingsObserver {
    /**
     * Suspends for as long as the collection runs, so the caller's coroutine scope sets how long
     * the screen stays observed.
     */
    suspend fun observe(activity: SettingsActivity) = observeSettings(activity)
}
