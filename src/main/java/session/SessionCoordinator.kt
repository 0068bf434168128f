/*
 * Keeps one WebSocket to a gateway URL open and publishes its state. start closes any earlier
 * socket, records the URL and opens a new one; stop clears the started flag, cancels retrying and
 * closes the socket. Every listener callback first checks that its socket is still the current
 * one, so events from a replaced or closed socket change nothing. A loss while started sets
 * Retrying and launches a single retry loop feeding a StateCollector, which a successful open
 * cancels; frames and the `_disconnected` event go out on a shared flow.
 */
package session

import ai.galdenix.agentclaw.domain.model.NodeFrame
import app.auth.StateCollector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * Life of the socket: Disconnected at rest, Connecting for a first open, Retrying for a reconnect,
 * Connected once OkHttp reports the socket open.
 */
sealed interface ConnectionState
data object Disconnected : ConnectionState
data object Connecting : ConnectionState
data object Connected : ConnectionState
data object Retrying : ConnectionState

/**
 * Outside code can read and observe the state, but only this module can set it, because set is
 * internal.
 */
class ConnectionStateHolder {
    private val state = MutableStateFlow<ConnectionState>(Disconnected)
    val flow: StateFlow<ConnectionState> get() = state
    fun current(): ConnectionState = state.value
    internal fun set(value: ConnectionState) { state.value = value }
}

/**
 * The node's WebSocket to the gateway. Frames read arrive on [frames]; a lost socket emits a
 * `_disconnected` event frame and, while started, is reopened with a growing delay.
 */
class SessionCoordinator(private val client: OkHttpClient, private val scope: CoroutineScope) {
    val connectionState = ConnectionStateHolder()
    /**
     * No replay and 64 extra slots, so tryEmit never suspends: a frame emitted with no collector
     * is lost, and frames beyond 64 unread by a slow collector are dropped.
     */
    val frames = MutableSharedFlow<NodeFrame>(extraBufferCapacity = 64)

    @Volatile var url: String? = null
        private set
    @Volatile var isStarted: Boolean = false
        private set
    val isConnected: Boolean get() = connectionState.current() is Connected
    val isRetrying: Boolean get() = connectionState.current() is Retrying

    /**
     * send and onMessage read this without the lock, so it is volatile; it is written only inside
     * synchronized code.
     */
    @Volatile private var socket: WebSocket? = null
    /**
     * Guarded by the coordinator's lock; onLost launches a loop only when none is active, so at
     * most one runs.
     */
    private var retryJob: Job? = null

    @Synchronized
    fun start(url: String) {
        // Stopping first closes the old socket and cancels its retry loop before the new URL is
        // set; calling start again with the same URL therefore still reconnects.
        stop()
        this.url = url
        isStarted = true
        connect(false)
    }

    @Synchronized
    fun stop() {
        isStarted = false
        retryJob?.cancel()
        retryJob = null
        // After socket is set to null, this socket's later onClosing or onFailure fails the
        // identity check in onLost and is ignored.
        socket?.close(1000, null)
        socket = null
        connectionState.set(Disconnected)
    }

    /** Opens a new socket to [url], dropping the old one; [retry] marks a reconnect attempt. */
    @Synchronized
    fun connect(retry: Boolean) {
        // Does nothing before start has set a URL, and nothing after stop.
        val target = url ?: return
        if (!isStarted) return
        // cancel drops the previous socket at once without a close handshake; its later callbacks
        // no longer match socket.
        socket?.cancel()
        connectionState.set(if (retry) Retrying else Connecting)
        // Returns at once; the open, messages and failures arrive later on OkHttp's thread through
        // Listener.
        socket = client.newWebSocket(Request.Builder().url(target).build(), Listener())
    }

    /**
     * Returns false when there is no socket or OkHttp does not accept the frame.
     */
    fun send(frame: NodeFrame): Boolean = socket?.send(frame.encode()) ?: false

    @Synchronized
    private fun onLost(webSocket: WebSocket) {
        if (webSocket !== socket) return
        socket = null
        if (isStarted) {
            connectionState.set(Retrying)
            // A loss during retrying, such as a failed reconnect, keeps the running loop and its
            // grown delay instead of starting again at one second.
            if (retryJob?.isActive != true) {
                retryJob = scope.launch { retryTicks().collect(StateCollector(this@SessionCoordinator, 3)) }
            }
        } else {
            connectionState.set(Disconnected)
        }
        // Emitted on every loss of the current socket, started or not.
        frames.tryEmit(NodeFrame.event("_disconnected"))
    }

    /**
     * Cold flow that ticks after 1 s, 2 s, 4 s, 8 s and 16 s, then every 30 s (the doubling to 32
     * s is capped), until the collecting job is cancelled.
     */
    private fun retryTicks() = flow {
        var wait = 1_000L
        while (true) {
            delay(wait)
            emit(Unit)
            wait = (wait * 2).coerceAtMost(30_000L)
        }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // Locking on the coordinator keeps this check and the state change from interleaving
            // with start, stop, connect or onLost.
            synchronized(this@SessionCoordinator) {
                if (webSocket !== socket) return
                // An open socket ends the retry loop, so the next loss starts again from one
                // second.
                retryJob?.cancel()
                retryJob = null
                connectionState.set(Connected)
            }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Unlocked check against the volatile socket; text that NodeFrame.decode throws on is
            // skipped without notice.
            if (webSocket !== socket) return
            runCatching { NodeFrame.decode(text) }.onSuccess { frames.tryEmit(it) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the peer's close with 1000 to finish the handshake, then handles the socket
            // as lost.
            webSocket.close(1000, null)
            onLost(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = onLost(webSocket)
    }
}
