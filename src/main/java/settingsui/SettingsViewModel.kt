/*
 * Holds the settings screen's state in a StateFlow and carries out its actions. loadSettings fills
 * the auto-start flag, the node switch and the dashboard URL from stored settings. The other
 * actions either write an MMKV flag, start an activity, or put a localized status message into the
 * state. The Shizuku actions first check whether the Shizuku binder answers, then whether the
 * permission is held, and pick their message from the result.
 */
package settingsui

import ai.galdenix.agentclaw.R
import ai.inmo.core_common.ui.viewModel.BaseViewModel
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.di.AppContainer
import app.settings.SettingsUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import rikka.shizuku.Shizuku

/**
 * The settings screen: gateway auto-start (MMKV auto_start_gateway), the node switch and the
 * gateway's dashboard URL; the legacy (v2) options keep their flags in MMKV. The Shizuku actions
 * ask the Shizuku service (its binder comes through rikka.shizuku.ShizukuProvider).
 */
class SettingsViewModel : BaseViewModel() {
    /**
     * Both switches start off, with no URL and no message, until loadSettings runs.
     */
    val mutableState = MutableStateFlow(SettingsUiState(false, false, null, null))
    val state: StateFlow<SettingsUiState> = mutableState.asStateFlow()

    fun loadSettings() {
        val settings = AppContainer.settings()
        mutableState.value = mutableState.value.copy(
            autoStartGateway = AppContainer.mmkv.decodeBool("auto_start_gateway", false),
            nodeEnabled = settings.isEnabled(),
            dashboardUrl = settings.gatewayUrl()?.replaceFirst("ws://", "http://"),
        )
    }

    fun setProactiveEnabled(enabled: Boolean) {
        AppContainer.mmkv.encode("allow_proactive_messages", enabled)
    }

    fun setLocalControlEnabled(enabled: Boolean) {
        AppContainer.mmkv.encode("allow_local_control", enabled)
    }

    fun installShizuku() {
        AppContainer.appContext.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://shizuku.rikka.app/download/")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }

    /**
     * Asks for the permission only when the binder answers and the permission is not yet held. The
     * message says the permission was requested; the user's answer is not awaited here.
     */
    fun requestShizukuService() = showStatus(shizukuAnswer(R.string.settings_shizuku_granted) {
        Shizuku.requestPermission(SHIZUKU_REQUEST_CODE)
        R.string.settings_shizuku_permission_requested
    })

    fun confirmShizukuStarted() = showStatus(shizukuAnswer(R.string.settings_shizuku_running_granted) { R.string.settings_shizuku_running_denied })

    fun grantShellPermission() = showStatus(shizukuAnswer(R.string.settings_shizuku_granted) { R.string.settings_shizuku_denied })

    /** Not running while no Shizuku binder answers; else [granted], or what [denied] returns without the permission. */
    private fun shizukuAnswer(granted: Int, denied: () -> Int): Int = when {
        // The binder check comes first, so the permission is checked only against a service that
        // answers.
        !Shizuku.pingBinder() -> R.string.settings_shizuku_not_running
        Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED -> granted
        else -> denied()
    }

    fun connectChannel() = showStatus(R.string.settings_channel_hint)

    fun showGoogleApiKeyHint() = showStatus(R.string.settings_google_api_key_hint)

    private companion object {
        // Request code passed to Shizuku.requestPermission.
        const val SHIZUKU_REQUEST_CODE = 18
    }

    private fun showStatus(message: Int) {
        // Keeps the other fields. Since SettingsUiState has copy, it is a data class, so setting
        // the same message twice gives an equal state, and the StateFlow does not emit it again.
        mutableState.value = mutableState.value.copy(statusMessage = AppContainer.appContext.getString(message))
    }
}
