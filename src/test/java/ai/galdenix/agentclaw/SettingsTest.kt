package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.settings.SettingsActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.AppOpsManager
import android.os.Binder
import android.os.Parcel
import android.os.Process
import android.os.PowerManager
import app.di.AppContainer
import ai.galdenix.agentclaw.domain.model.NodeStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import rikka.shizuku.Shizuku
import standin.gateway.GatewayStandIn

/** The settings screen, opened from the shell's sidebar. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private var gateway: GatewayStandIn? = null

    @After
    fun tearDown() {
        AppContainer.nodeController().stop()
        gateway?.close()
        // Hands Shizuku a null binder so the answering binder installed in
        // statusLinesFollowTheDeviceAndTheGatewayHost does not carry into the next test.
        Shizuku.onBinderReceived(null, RuntimeEnvironment.getApplication().packageName)
    }

    /** Opens the screen from the shell on a device whose all-files access is [storage] (an AppOpsManager mode). */
    private fun openSettings(storage: Int = AppOpsManager.MODE_IGNORED): SettingsActivity {
        val app = RuntimeEnvironment.getApplication()
        // An external dir must exist before the screen reads its storage status.
        ShadowEnvironment.addExternalDir("sdcard")
        // The app-op mode set here decides the storage line: the default MODE_IGNORED gives the
        // denied text and MODE_ALLOWED gives the granted text.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.packageName, storage)
        val shell = startShell()
        shell.binding.navSettings.performClick()
        val intent = shadowOf(shell).nextStartedActivity
        // Proves the shell's sidebar entry, not a direct launch, is what opens the screen.
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        // The condition is already true, so idleUntil returns after its first check.
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get().also { idleUntil { true } }
    }

    @Test
    fun switchesStoreTheirStateAndDriveTheNode() {
        val server = GatewayStandIn.start().also { gateway = it }
        AppContainer.mmkv.encode("node_gateway_port", server.port)
        val settings = openSettings()
        val b = settings.binding
        assertEquals("http://127.0.0.1:${server.port}", b.dashboardUrlText.text.toString())
        assertFalse(b.autoStartGatewaySwitch.isChecked)
        assertFalse(b.nodeSwitch.isChecked)
        assertEquals(settings.getString(R.string.settings_battery_optimized), b.batteryStatusText.text.toString())
        assertEquals(settings.getString(R.string.settings_storage_denied), b.storageStatusText.text.toString())

        b.autoStartGatewaySwitch.performClick()
        assertTrue(AppContainer.mmkv.decodeBool("auto_start_gateway", false))
        b.nodeSwitch.performClick()
        idleUntil { server.nodes.isNotEmpty() && AppContainer.nodeState.value.status == NodeStatus.PAIRED }
        assertTrue(AppContainer.mmkv.decodeBool("node_enabled", false))

        // a second visit shows what was stored; its node switch stops the node
        val again = openSettings().binding
        assertTrue(again.autoStartGatewaySwitch.isChecked)
        assertTrue(again.nodeSwitch.isChecked)
        // The node started on the first visit is still paired, and the switch only reflects the
        // stored flag.
        assertEquals(NodeStatus.PAIRED, AppContainer.nodeState.value.status)
        again.nodeSwitch.performClick()
        // Stopping is checked straight after the click, with no idling, so the status change is
        // synchronous.
        assertEquals(NodeStatus.DISABLED, AppContainer.nodeState.value.status)
        assertFalse(AppContainer.mmkv.decodeBool("node_enabled", true))
    }

    @Test
    fun statusLinesFollowTheDeviceAndTheGatewayHost() {
        // A host of only a space counts as no host, so the URL line shows its none text.
        AppContainer.mmkv.encode("node_gateway_host", " ")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        val b = openSettings(AppOpsManager.MODE_ALLOWED).binding
        assertEquals(app.getString(R.string.settings_dashboard_url_none), b.dashboardUrlText.text.toString())
        assertEquals(app.getString(R.string.settings_battery_unrestricted), b.batteryStatusText.text.toString())
        assertEquals(app.getString(R.string.settings_storage_granted), b.storageStatusText.text.toString())
        // no Shizuku service here: each Shizuku action says so (the channel hint in between)
        val shows = { id: Int -> idleUntil { b.footerText.text.toString() == app.getString(id) } }
        // Before each button the channel button puts its hint in the footer, so the not-running
        // text that follows can only come from that button and not from the previous round.
        for (button in listOf(b.requestShizukuButton, b.doneShizukuButton, b.grantShellPermissionButton)) {
            b.connectChannelButton.performClick()
            shows(R.string.settings_channel_hint)
            button.performClick()
            shows(R.string.settings_shizuku_not_running)
        }
        // a Shizuku service that answers every call with 0 (permission not granted)
        val calls = mutableListOf<Int>()
        // Every transaction is answered with no exception and an int 0, and its code is recorded
        // so the test can check which call was made.
        Shizuku.onBinderReceived(object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                calls += code
                reply?.run { writeNoException(); writeInt(0) }
                return true
            }
        }, app.packageName)
        b.requestShizukuButton.performClick()
        shows(R.string.settings_shizuku_permission_requested)
        assertTrue(15 in calls) // IShizukuService.requestPermission
        b.doneShizukuButton.performClick()
        // With a binder present but permission 0, the done button reports a running service
        // without permission.
        shows(R.string.settings_shizuku_running_denied)
        b.grantShellPermissionButton.performClick()
        shows(R.string.settings_shizuku_denied)
    }
}
