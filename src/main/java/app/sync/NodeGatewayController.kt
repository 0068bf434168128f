/*
 * Keeps the device's connection to a gateway and its status. connect opens the socket through
 * SessionCoordinator, and each incoming frame goes to a StateCollector. Every status change passes
 * through updateStatus into stateFlow, which the node screen reads. respondToChallenge signs the
 * gateway's nonce with the DeviceIdentity key and sends the connect request listing COMMANDS.
 * handleInvokeRequest answers each invoke with a node.invoke.result frame built from device info,
 * a sensor reading or a screen capture.
 */
package app.sync

import ai.galdenix.agentclaw.domain.model.NodeFrame
import ai.galdenix.agentclaw.domain.model.NodeState
import ai.galdenix.agentclaw.domain.model.NodeStatus
import ai.galdenix.agentclaw.ui.capture.ScreenCaptureRequestActivity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import app.auth.StateCollector
import app.device.io.ErrorFactory
import app.device.io.SensorOneShotListener
import app.device.io.SensorTimeoutTask
import app.identity.DeviceIdentity
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import app.ui.ScreenCaptureHandoff
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import notification.NodeNotifier
import okhttp3.OkHttpClient
import session.SessionCoordinator

/**
 * The node's side of the gateway: opens the socket to the configured host:port, answers
 * `connect.challenge` with a signature of the device key, serves `node.invoke.request` and keeps
 * the status and log lines in [stateFlow].
 */
class NodeGatewayController(private val appContext: Context, val settings: NodeSettings) {
    /**
     * SupervisorJob keeps one failed child, such as the frame collector, from cancelling the
     * others. stop() does not cancel this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A ping every 30 s keeps an idle socket open and lets a dead one be noticed.
     */
    val transport = SessionCoordinator(OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS).build(), scope)
    val identity = DeviceIdentity(appContext)
    /**
     * False until connect loads the identity, so building a state never loads or generates keys
     * before the node is first turned on. deviceId stays null in the state until then.
     */
    @Volatile var identityReady: Boolean = false
    /** Set by the node screen's screen-record switch; screen.capture is refused while off. */
    @Volatile var screenCaptureAllowed: Boolean = false

    /**
     * Starts as DISCONNECTED or DISABLED, never ERROR, so the first buildState call does not read
     * stateFlow before it exists.
     */
    @Volatile private var status: NodeStatus = if (settings.isEnabled()) NodeStatus.DISCONNECTED else NodeStatus.DISABLED
    /**
     * Guarded by this object's lock. It is declared before stateFlow because the first buildState
     * call reads it.
     */
    private val logs = ArrayList<String>()
    val stateFlow = MutableStateFlow(buildState(null, emptyList()))

    init {
        // Collects incoming frames for the controller's whole life; stop and reconnect leave this
        // collection running.
        scope.launch { transport.frames.collect(StateCollector(this@NodeGatewayController, 4)) }
    }

    fun buildState(error: String?, logs: List<String>): NodeState = NodeState(
        status = status,
        statusText = statusText(status),
        isDisabled = !settings.isEnabled(),
        gatewayHost = settings.host(),
        gatewayPort = settings.port(),
        deviceId = if (identityReady) runCatching { identity.load().deviceId }.getOrNull() else null,
        // While in ERROR, a null error (a screen's first state on open) keeps the reason last published.
        errorMessage = error ?: if (status == NodeStatus.ERROR) stateFlow.value.errorMessage else null,
        pairingText = when (status) {
            NodeStatus.PAIRING -> "Waiting for approval on the gateway"
            NodeStatus.PAIRED -> "Paired"
            else -> null
        },
        // An empty list (a screen's first state on open) keeps the lines logged so far.
        logs = logs.ifEmpty { synchronized(this) { ArrayList(this.logs) } },
    )

    @Synchronized
    fun updateStatus(status: NodeStatus, error: String? = null, logMessage: String) {
        this.status = status
        logs.add(logMessage)
        // Keeps the newest 200 lines. At 201 lines, subList(0, 1) drops the oldest one.
        if (logs.size > 200) logs.subList(0, logs.size - 200).clear()
        // Publishes a copy, so later adds don't change a list a collector already holds. The list
        // is never empty here, because a line was just added.
        stateFlow.value = buildState(error, ArrayList(logs))
    }

    /** Adds a log line, keeping status and error. */
    fun log(message: String) = updateStatus(status, stateFlow.value.errorMessage, message)

    /** Turns the node on and opens the socket, unless it is already open to the same gateway. */
    suspend fun connect() {
        // Enabled is saved before the URL check, so even the missing-gateway error leaves the node
        // enabled.
        settings.setEnabled(true)
        // A failed load leaves identityReady false, and the load is tried again on the next
        // connect.
        if (!identityReady) identityReady = runCatching { identity.load(); true }.getOrDefault(false)
        val url = settings.gatewayUrl()
        if (url == null) {
            updateStatus(NodeStatus.ERROR, "Gateway host missing", "[NODE] No gateway configured")
            return
        }
        // With the same URL on a started transport nothing is done, so a repeated connect doesn't
        // drop a live socket.
        if (transport.isStarted && transport.url == url) return
        updateStatus(NodeStatus.CONNECTING, null, "[NODE] Connecting to $url")
        NodeNotifier.setStatusText("Node connecting...")
        transport.start(url)
    }

    /** Closes the socket and reopens it with the settings as they are now. */
    suspend fun reconnect() {
        // Stopping first makes the check in connect see a stopped transport, so the socket reopens
        // even when the URL is unchanged.
        transport.stop()
        connect()
    }

    fun stop() {
        settings.setEnabled(false)
        transport.stop()
        updateStatus(NodeStatus.DISABLED, null, "[NODE] Stopped")
        NodeNotifier.setStatusText("Node stopped")
    }

    suspend fun respondToChallenge(nonce: String) {
        // Without a key the node cannot answer, so it goes to ERROR and sends nothing.
        val loaded = runCatching { identity.load() }.getOrElse {
            updateStatus(NodeStatus.ERROR, "Device identity unavailable", "[NODE] Identity load failed: ${it.message}")
            return
        }
        val params = mutableMapOf<String, Any>(
            "role" to "node",
            "client" to mapOf("id" to "android-node", "platform" to "android", "model" to Build.MODEL.orEmpty()),
            "device" to mapOf(
                "id" to loaded.deviceId,
                "publicKey" to loaded.publicKeyBase64Url,
                "nonce" to nonce,
                "signature" to identity.sign(nonce),
            ),
            "commands" to COMMANDS,
        )
        // The auth entry is sent only when a gateway token is set.
        settings.gatewayToken()?.let { params["auth"] = mapOf("token" to it) }
        val answer = request("connect", params)
        // A null answer means 15 s passed. NOT_PAIRED waits for approval instead of failing. Any
        // other error ends in ERROR with the gateway's message, including the "Not connected"
        // answer that request makes when the send fails.
        when {
            answer == null -> updateStatus(NodeStatus.ERROR, "Gateway did not answer", "[NODE] connect timed out")
            answer.isOk -> {
                updateStatus(NodeStatus.PAIRED, null, "[NODE] Connected")
                NodeNotifier.setStatusText("Node connected")
            }
            answer.error?.get("code") == "NOT_PAIRED" ->
                updateStatus(NodeStatus.PAIRING, null, "[NODE] Pairing requested, waiting for approval")
            else -> {
                val message = answer.error?.get("message")?.toString() ?: "Connect rejected"
                updateStatus(NodeStatus.ERROR, message, "[NODE] connect failed: $message")
            }
        }
    }

    /** Runs one command asked for by the gateway and sends back `node.invoke.result`. */
    suspend fun handleInvokeRequest(payload: Map<String, Any>) {
        // A missing id or command becomes an empty string, and an empty command ends in
        // UNKNOWN_COMMAND.
        val id = payload["id"]?.toString().orEmpty()
        val command = payload["command"]?.toString().orEmpty()
        // A params value that isn't a map is treated as empty, so sensor.read then reports an
        // unknown sensor with an empty name.
        val params = payload["params"] as? Map<*, *> ?: emptyMap<String, Any>()
        log("[NODE] invoke $command")
        val result = when (command) {
            "device.info" -> NodeFrame.response(id, mapOf(
                "deviceId" to (runCatching { identity.load().deviceId }.getOrNull() ?: ""),
                "manufacturer" to Build.MANUFACTURER.orEmpty(),
                "model" to Build.MODEL.orEmpty(),
                "sdk" to Build.VERSION.SDK_INT,
                "release" to Build.VERSION.RELEASE.orEmpty(),
            ))
            "sensor.read" -> readSensor(params["sensor"]?.toString().orEmpty())
            "screen.capture" -> captureScreen()
            else -> ErrorFactory.create("UNKNOWN_COMMAND", "Unknown command: $command")
        }
        // The answer carries the request's id, not the result frame's id, which is empty for
        // errors and captures.
        val answer = mutableMapOf<String, Any>("id" to id, "ok" to result.isOk)
        result.payload?.let { answer["payload"] = it }
        result.error?.let { answer["error"] = it }
        runCatching { identity.load().deviceId }.getOrNull()?.let { answer["nodeId"] = it }
        transport.send(NodeFrame.request("node.invoke.result", answer))
    }

    private suspend fun readSensor(name: String): NodeFrame {
        val type = when (name) {
            "gyroscope" -> Sensor.TYPE_GYROSCOPE
            "accelerometer" -> Sensor.TYPE_ACCELEROMETER
            "magnetometer" -> Sensor.TYPE_MAGNETIC_FIELD
            "barometer" -> Sensor.TYPE_PRESSURE
            else -> return ErrorFactory.create("INVALID_REQUEST", "Unknown sensor: $name")
        }
        val manager = appContext.getSystemService(SensorManager::class.java)
        val sensor = manager?.getDefaultSensor(type)
            ?: return ErrorFactory.create("SENSOR_UNAVAILABLE", "No $name sensor on this device")
        // Suspends until the continuation is resumed. The listener and the timeout task, which
        // runs on its own thread, are both given the same timedOut flag, manager and continuation.
        return suspendCancellableCoroutine<Any> { continuation ->
            val timedOut = Ref.BooleanRef()
            val listener = SensorOneShotListener(timedOut, manager, name, continuation)
            manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
            Thread(SensorTimeoutTask(timedOut, manager, listener, continuation, ErrorFactory)).start()
        } as NodeFrame
    }

    private suspend fun captureScreen(): NodeFrame {
        // Refused while the node screen's switch is off, without starting any activity.
        if (!screenCaptureAllowed) return ErrorFactory.create("SCREEN_CAPTURE_DISABLED", "Screen recording is off on this node")
        val pending = CompletableDeferred<String?>()
        // A single shared slot: a second capture started before the first is done replaces it.
        ScreenCaptureHandoff.pendingCapture = pending
        appContext.startActivity(Intent(appContext, ScreenCaptureRequestActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // Both a 60 s timeout and a null result give SCREEN_CAPTURE_FAILED.
        val png = withTimeoutOrNull(60_000L) { pending.await() }
            ?: return ErrorFactory.create("SCREEN_CAPTURE_FAILED", "No screen capture")
        return NodeFrame.response("", mapOf("format" to "png", "base64" to png))
    }

    /** Sends a request and waits up to 15 s for the response with its id. */
    private suspend fun request(method: String, params: Map<String, Any>): NodeFrame? {
        val frame = NodeFrame.request(method, params)
        return withTimeoutOrNull(15_000L) {
            // Sending inside onSubscription means the collector is already listening, so a fast
            // response can't slip past before first starts.
            transport.frames.onSubscription {
                // When the send fails, a matching error response is fed in, so first returns at
                // once instead of waiting out the 15 s.
                if (!transport.send(frame)) emit(NodeFrame.response(frame.id!!, error = mapOf("message" to "Not connected")))
            }.first { it.isResponse && it.id == frame.id }
        }
    }

    private fun statusText(status: NodeStatus): String = when (status) {
        NodeStatus.DISABLED -> "Disabled"
        NodeStatus.DISCONNECTED -> "Disconnected"
        NodeStatus.CONNECTING -> "Connecting"
        NodeStatus.CHALLENGING -> "Authenticating"
        NodeStatus.PAIRING -> "Pairing"
        NodeStatus.PAIRED -> "Connected"
        NodeStatus.ERROR -> "Error"
    }

    companion object {
        /**
         * Sent in the connect request. Each name needs a matching branch in handleInvokeRequest,
         * or it ends in UNKNOWN_COMMAND.
         */
        val COMMANDS = listOf("device.info", "sensor.read", "screen.capture")
    }
}
