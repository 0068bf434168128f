/*
 * Drives the node screen through Robolectric against a GatewayStandIn started on a local port
 * before each test and closed after it. Each test opens NodeActivity from the dashboard tile,
 * fills in host, port and token, clicks connect, and then turns the main looper until the status
 * text reaches the state it expects. Invokes are sent from a pool thread while the looper keeps
 * turning, so the node can answer them on the main thread. AppContainer, its mmkv store and the
 * system shadows (clipboard, notifications, sensors) stay shared through a test, so later steps
 * see what earlier steps saved or posted.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.domain.model.NodeFrame
import ai.galdenix.agentclaw.ui.capture.ScreenCaptureRequestActivity
import ai.galdenix.agentclaw.ui.dashboard.DashboardActivity
import ai.galdenix.agentclaw.ui.logs.LogsActivity
import ai.galdenix.agentclaw.ui.node.NodeActivity
import ai.galdenix.agentclaw.ui.settings.SettingsActivity
import android.app.Activity
import android.app.NotificationManager
import android.content.ClipboardManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import app.di.AppContainer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import standin.gateway.GatewayStandIn
import java.net.ServerSocket
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/** The node screen against the gateway stand-in (handshake, invoke, errors, controls). */
@RunWith(RobolectricTestRunner::class)
class NodeTest {
    /**
     * Replaced before each test. Tests set its token before connecting so that it requires one,
     * and they read its nodes map, keyed by device id, to see which node finished the handshake.
     */
    private lateinit var gateway: GatewayStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startGateway() {
        gateway = GatewayStandIn.start()
    }

    @After
    fun closeGateway() {
        // Stops the app-wide node controller before the gateway closes, so that a node left
        // connected or reconnecting does not carry over into the next test through AppContainer.
        AppContainer.nodeController().stop()
        gateway.close()
    }

    /** The dashboard's node tile. */
    private fun openNode(dashboard: DashboardActivity = openDashboard()): NodeActivity {
        // copyTokenButton is the dashboard control that opens the node screen. follow picks up the
        // NodeActivity that the click started.
        dashboard.binding.copyTokenButton.performClick()
        return follow<NodeActivity>(dashboard).get()
    }

    private fun NodeActivity.fill(port: Int, token: String) {
        // The host is always loopback. Only the port changes between the gateway's port and a
        // closed port.
        binding.hostEdit.setText("127.0.0.1")
        binding.portEdit.setText(port.toString())
        binding.tokenEdit.setText(token)
    }

    private fun NodeActivity.connect(port: Int, token: String) {
        fill(port, token)
        // Connect uses whatever the fields hold when it is clicked, so fill has to run first.
        binding.connectButton.performClick()
    }

    private fun NodeActivity.status() = binding.statusValue.text.toString()

    /** The node screen connected to the stand-in; returns it and its device id. */
    private fun connectedNode(): Pair<NodeActivity, String> {
        val node = openNode()
        // The token is blank, so this only connects while gateway.token is unset. The device id is
        // read from the screen because the gateway keys its nodes by that id.
        node.connect(gateway.port, "")
        idleUntil { node.status() == "Connected" }
        return node to node.binding.deviceIdValue.text.toString()
    }

    /** Runs [command] on the node from another thread while the main looper turns. */
    private fun invoke(nodeId: String, command: String, params: Map<String, Any?> = emptyMap(), whileWaiting: () -> Unit = {}): Map<String, Any?> {
        // gateway.invoke waits for the node's reply, and that reply cannot come while the main
        // looper is blocked, so the call runs on a pool thread. whileWaiting runs next, for steps
        // the node waits on, such as feeding a sensor event or answering a consent screen.
        // idleUntil then turns the looper until the future completes. The one-second get only
        // collects a value that is already there, and the non-null assertion fails the test on a
        // null answer.
        val answer = CompletableFuture.supplyAsync { gateway.invoke(nodeId, command, params) }
        whileWaiting()
        idleUntil { answer.isDone }
        return answer.get(1, TimeUnit.SECONDS)!!
    }

    /**
     * Only works on failed answers: if there is no error entry, the cast throws and the test
     * fails.
     */
    private fun Map<String, Any?>.errorCode() = (this["error"] as Map<*, *>)["code"]

    @Test
    fun connectsThroughTheChallengeAndAnswersAnInvoke() {
        // With a token set, the gateway refuses any connect that does not present it.
        gateway.token = "secret"
        val node = openNode()
        // The token is padded with spaces, and the stored value checked below is plain, so the
        // screen trims the token before it is sent and saved.
        node.connect(gateway.port, " secret ")
        idleUntil { node.status() == "Connected" }
        // the gateway checked the signature of its nonce against the device key the screen shows
        val deviceId = node.binding.deviceIdValue.text.toString()
        // Exactly one node is registered with the gateway, under the id the screen shows.
        assertEquals(setOf(deviceId), gateway.nodes.keys)
        assertEquals("secret", AppContainer.mmkv.decodeString("node_gateway_token"))
        assertEquals("127.0.0.1:${gateway.port}", node.binding.gatewayValue.text.toString())
        // The screen-record switch is usable once connected. The wrong-token test expects it
        // disabled after a failed connect.
        assertTrue(node.binding.screenRecordSwitch.isEnabled)

        val answer = invoke(deviceId, "device.info")
        assertEquals(true, answer["ok"])
        assertEquals(deviceId, (answer["payload"] as Map<*, *>)["deviceId"])
        assertEquals(deviceId, answer["nodeId"])
        // Each handled invoke is written to the screen's log as "[NODE] invoke" followed by the
        // command name.
        idleUntil { node.binding.logsValue.text.contains("[NODE] invoke device.info") }

        node.binding.deviceIdButton.performClick()
        assertEquals(deviceId, app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text.toString())
        // the status notification follows its switch, which shows as it was left on the next visit
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // singleOrNull gives null when no notification is posted and also when more than one is,
        // so a non-null text proves there is exactly one.
        fun shownText() = notifications.allNotifications.singleOrNull()?.extras?.getString("android.text")
        assertEquals("Node connected", shownText())
        // Turning the switch off cancels the notification straight away, with no idling needed.
        node.binding.messageSwitch.performClick()
        assertNull(shownText())
        // A freshly built NodeActivity reads the saved switch state and starts unchecked. Clicking
        // it there posts the notification again, so the setting lives outside the activity.
        val again = Robolectric.buildActivity(NodeActivity::class.java).setup().get()
        assertFalse(again.binding.messageSwitch.isChecked)
        again.binding.messageSwitch.performClick()
        assertEquals("Node connected", shownText())
    }

    @Test
    fun reopenedNodeAndLogsScreensShowTheLogSoFar() {
        val (node, _) = connectedNode()
        idleUntil { node.binding.logsValue.text.contains("[NODE] Connected") }
        val lines = node.binding.logsValue.text.toString()
        // Back finishes the node screen but leaves the connection up, because the reopened screen
        // still reads Connected.
        node.binding.backButton.performClick()
        assertTrue(node.isFinishing)
        val dashboard = openDashboard()
        val again = openNode(dashboard)
        dashboard.binding.moreButton.performClick()
        // LogsActivity is built from the intent that the dashboard's more button started.
        val logs = Robolectric.buildActivity(LogsActivity::class.java, shadowOf(dashboard).nextStartedActivity).setup().get()
        // Half a second of looper time lets both new screens load the log kept so far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals("Connected", again.status())
        // The reopened screen shows the same log text as before, so the log is kept rather than
        // cleared.
        assertEquals(lines, again.binding.logsValue.text.toString())
        assertTrue(logs.binding.logText.text.endsWith("[NODE] Connected"))
    }

    @Test
    fun aWrongTokenARefusedConnectionOrNoNonceShowsOnTheScreen() {
        gateway.token = "secret"
        val node = openNode()
        node.connect(gateway.port, "wrong")
        // A wrong token ends in Error with the gateway's reason, and no node is registered.
        idleUntil { node.status() == "Error" }
        assertEquals("Invalid gateway token", node.binding.errorValue.text.toString())
        assertTrue(gateway.nodes.isEmpty())
        assertFalse(node.binding.screenRecordSwitch.isEnabled)
        // the reason stays on the dashboard's card and on the Node screen opened again from its tile
        node.binding.backButton.performClick()
        val dashboard = openDashboard()
        val again = openNode(dashboard)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // The error is held outside the activity, so both the dashboard's status card and the
        // reopened node screen show it.
        assertEquals("Invalid gateway token", dashboard.binding.statusCard.binding.error.text.toString())
        assertEquals("Error", again.status())
        assertEquals("Invalid gateway token", again.binding.errorValue.text.toString())
        // a good token connects and clears it
        again.connect(gateway.port, "secret")
        idleUntil { again.status() == "Connected" }
        // After a good connect, the error field shows the node_none string instead of the old
        // reason.
        assertEquals(app.getString(R.string.node_none), again.binding.errorValue.text.toString())

        // Binding port 0 takes a free port, and closing it at once leaves a port that nothing
        // listens on.
        val closedPort = ServerSocket(0).use { it.localPort }
        again.connect(closedPort, "")
        idleUntil { again.binding.logsValue.text.contains("[NODE] Transport disconnected, retrying") }
        // A refused connection does not count as an error: the node keeps retrying, stays
        // Connecting with connect disabled, and already shows the new address.
        assertEquals("Connecting", again.status())
        assertEquals("127.0.0.1:$closedPort", again.binding.gatewayValue.text.toString())
        assertFalse(again.binding.connectButton.isEnabled)

        // A challenge pushed straight into the transport's frames flow with a whitespace-only
        // nonce counts as a missing nonce. The handshake fails with that reason and connect is
        // enabled again.
        AppContainer.nodeGateway().transport.frames.tryEmit(NodeFrame.event("connect.challenge", mapOf("nonce" to " ")))
        idleUntil { again.status() == "Error" }
        assertEquals("Gateway challenge nonce missing", again.binding.errorValue.text.toString())
        assertTrue(again.binding.connectButton.isEnabled)
    }

    @Test
    fun invokeReadsSensorsAndRefusesWhatItCannotServe() {
        val (node, id) = connectedNode()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        // Only an accelerometer is added. That is why barometer below is a sensor name the node
        // accepts but cannot find, while thermometer is a name it rejects.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        val reading = invoke(id, "sensor.read", mapOf("sensor" to "accelerometer")) {
            // The node registers its listener only after the request arrives, so the event is sent
            // once a listener exists. After one reading the node unregisters, as the
            // empty-listeners check shows.
            idleUntil { sensors.listeners.isNotEmpty() }
            val sensor = app.getSystemService(SensorManager::class.java)!!.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, floatArrayOf(1f, 2f, 9.5f)).build())
        }
        val payload = reading["payload"] as Map<*, *>
        // The float readings come back as doubles after the round trip through the gateway.
        assertEquals(listOf(1.0, 2.0, 9.5), listOf(payload["x"], payload["y"], payload["z"]))
        assertTrue(sensors.listeners.isEmpty())

        assertEquals("SENSOR_UNAVAILABLE", invoke(id, "sensor.read", mapOf("sensor" to "barometer")).errorCode())
        assertEquals("INVALID_REQUEST", invoke(id, "sensor.read", mapOf("sensor" to "thermometer")).errorCode())
        // A command the node does not know gets UNKNOWN_COMMAND instead of a dropped request.
        assertEquals("UNKNOWN_COMMAND", invoke(id, "camera.snap").errorCode())

        // screen capture waits for its switch, then for the user's consent
        val refused = invoke(id, "screen.capture")
        // With the switch off, capture fails at once with ok false, before any consent screen is
        // started.
        assertEquals(false, refused["ok"])
        assertEquals("SCREEN_CAPTURE_DISABLED", refused.errorCode())
        node.binding.screenRecordSwitch.performClick()
        // A newly built screen shows the switch on, so the setting outlives the activity that
        // changed it.
        assertTrue(Robolectric.buildActivity(NodeActivity::class.java).setup().get().binding.screenRecordSwitch.isChecked)
        val declined = invoke(id, "screen.capture") {
            // Consent is asked through a ScreenCaptureRequestActivity started on the application.
            // The test builds that activity and returns RESULT_CANCELED to the request it
            // launched. This finishes the consent screen and turns the invoke into
            // SCREEN_CAPTURE_FAILED.
            idleUntil { shadowOf(app).peekNextStartedActivity() != null }
            val request = shadowOf(app).nextStartedActivity
            assertEquals(ScreenCaptureRequestActivity::class.java.name, request.component!!.className)
            val consent = Robolectric.buildActivity(ScreenCaptureRequestActivity::class.java, request).setup().get()
            shadowOf(consent).receiveResult(shadowOf(consent).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
            assertTrue(consent.isFinishing)
        }
        assertEquals("SCREEN_CAPTURE_FAILED", declined.errorCode())
    }

    @Test
    fun buttonsDisableAndEnableTheNodeAndTheGatewaySettingsReturnSetsTheGateway() {
        val (node, _) = connectedNode()
        val b = node.binding
        b.disableButton.performClick()
        idleUntil { node.status() == "Disabled" }
        assertTrue(b.enableButton.isEnabled)
        // While disabled, only the enable button can be clicked. Enable reconnects to the same
        // gateway.
        assertFalse(b.disableButton.isEnabled || b.reconnectButton.isEnabled)
        b.enableButton.performClick()
        idleUntil { node.status() == "Connected" }
        assertFalse(b.enableButton.isEnabled)

        // back from the gateway settings: the custom gateway typed here is saved, with its token
        gateway.token = "t2"
        // With the custom-gateway box checked and the fields filled, coming back from settings
        // saves the typed gateway and token, then reconnects.
        b.customGatewayCheckBox.isChecked = true
        node.fill(gateway.port, "t2")
        b.moreButton.performClick()
        val request = shadowOf(node).nextStartedActivityForResult
        assertEquals(SettingsActivity::class.java.name, request.intent.component!!.className)
        // The result code is RESULT_CANCELED, so the screen acts on the return itself, not on a
        // successful result.
        shadowOf(node).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        // Three Connected lines means three connects: the first one, the one after enable, and the
        // one after returning from settings.
        idleUntil { node.binding.logsValue.text.lines().count { it.startsWith("[NODE] Connected") } == 3 }
        assertEquals("t2", AppContainer.mmkv.decodeString("node_gateway_token"))
        // without the box, the local default gateway comes back and the token goes
        b.customGatewayCheckBox.isChecked = false
        b.moreButton.performClick()
        shadowOf(node).receiveResult(shadowOf(node).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idleUntil { b.gatewayValue.text.toString() == "127.0.0.1:18789" }
        assertNull(AppContainer.mmkv.decodeString("node_gateway_token"))
    }
}
