/*
 * Keeps the chat screen's state in StateFlows and drives it from a gateway WebSocket. connect
 * opens the socket, and onOpen runs the connect handshake through request, which pairs each reply
 * with its request by frame id through pendingRequests. A successful handshake marks the
 * connection open and calls syncNow, which reloads the session list and the selected session's
 * history. Events pass through an unlimited channel drained by one coroutine, so handleEvent sees
 * them in arrival order and follows only the session in generatingSessionKey, which send sets and
 * endGeneration clears. The per-run state (streamText, streamingMessageId, timeoutJob,
 * currentRunId) is reset by both send and endGeneration.
 */
package app.sync

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.data.local.db.AppDatabase
import ai.galdenix.agentclaw.domain.model.GeneratingPhase
import ai.galdenix.agentclaw.domain.model.MessageSendStatus
import ai.galdenix.agentclaw.domain.model.NodeFrame
import ai.galdenix.agentclaw.domain.model.StreamingToolChain
import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.galdenix.agentclaw.domain.model.SyncedSession
import ai.inmo.core_common.utils.Logger
import android.content.Context
import app.auth.AttachmentMode
import com.tencent.mmkv.MMKV
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * The chat's connection to the agent gateway: NodeFrame JSON over a WebSocket to the host and
 * port kept in MMKV (node_gateway_host, node_gateway_port; token node_gateway_token).
 * Requests: connect, sessions.list, sessions.delete, sessions.reset, chat.history, chat.send,
 * chat.inject, chat.abort. A reply comes back as "chat" events of its session: state "delta"
 * (text chunk), "tool" (name, done), "final" (text, artifacts), "error" (errorMessage) or
 * "aborted". Sessions and messages are cached in Room through [cache].
 */
class SyncedChatWsManager(val context: Context, private val store: MMKV, private val exportedPathStore: ExportedPathStore) {
    /**
     * One SyncedChatCache built over the app database's DAOs; every Room access in this class goes
     * through it.
     */
    val cache: SyncedChatCache = AppDatabase.getInstance(context).let { db ->
        SyncedChatCache(db, db.syncedSessionDao(), db.syncedMessageDao(), db.syncedSegmentDao(), db.syncedToolCallDao())
    }
    val sessionPrefs = SessionPrefs(store)
    /**
     * Entry mode per session key. An entry is dropped together with its stored value when the
     * session is removed or no longer known.
     */
    val entryModes = ConcurrentHashMap<String, AttachmentMode>()

    /**
     * With SupervisorJob a failing child coroutine does not cancel the others, such as the event
     * loop started in init.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A read timeout of 0 turns OkHttp's read timeout off, so a socket that is quiet between
     * events is not closed by the client.
     */
    private val client = OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build()
    /**
     * Unlimited capacity, so trySend in onMessage never drops an event or blocks the socket's
     * thread.
     */
    private val incoming = Channel<NodeFrame>(Channel.UNLIMITED)
    /**
     * request adds its entry before sending and removes it in finally, whatever the outcome;
     * onDisconnected fails all entries still waiting.
     */
    private val pendingRequests = ConcurrentHashMap<String, CompletableDeferred<NodeFrame>>()
    /**
     * Lets one older-page load run at a time. loadMessagesPage uses tryLock, so a second call
     * returns at once instead of waiting.
     */
    private val pageLock = Mutex()

    /**
     * Set by connect and cleared only by onDisconnected for the same socket. While it is set,
     * connect does not open another.
     */
    @Volatile
    private var socket: WebSocket? = null

    internal val _sessions = MutableStateFlow<List<SyncedSession>>(emptyList())
    val sessions: StateFlow<List<SyncedSession>> = _sessions.asStateFlow()
    internal val _messages = MutableStateFlow<List<SyncedMessage>>(emptyList())
    val messages: StateFlow<List<SyncedMessage>> = _messages.asStateFlow()
    private val _selectedSessionId = MutableStateFlow<String?>(null)
    val selectedSessionId: StateFlow<String?> = _selectedSessionId.asStateFlow()
    private val _isGenerating = MutableStateFlow(false)
    val isGenerating: StateFlow<Boolean> = _isGenerating.asStateFlow()
    private val _generatingPhase = MutableStateFlow(GeneratingPhase.NONE)
    val generatingPhase: StateFlow<GeneratingPhase> = _generatingPhase.asStateFlow()

    /** The notice the chat shows (send errors, timeout); dismissing it sets null. */
    val pendingNotice = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = pendingNotice.asStateFlow()
    private val _connectionMessage = MutableStateFlow<String?>(null)
    val connectionMessage: StateFlow<String?> = _connectionMessage.asStateFlow()
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()
    /**
     * Eagerly started with initial value true, so it can be read before any run and always holds
     * the negation of isGenerating.
     */
    val canSend: StateFlow<Boolean> = _isGenerating.map { !it }.stateIn(scope, SharingStarted.Eagerly, true)
    private val _showExportSessionFilesButton = MutableStateFlow(false)
    val showExportSessionFilesButton: StateFlow<Boolean> = _showExportSessionFilesButton.asStateFlow()
    val streamingToolChain = MutableStateFlow(StreamingToolChain())

    /** True while the gateway connection is open and accepted. */
    private val connected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = connected.asStateFlow()

    /** The session key of each reply that ended. */
    private val chatEvents = MutableSharedFlow<String>(extraBufferCapacity = 8)
    /**
     * chatEvents has 8 extra buffer slots, so tryEmit in endGeneration does not suspend. A
     * collector that is not subscribed at that moment misses the key.
     */
    val events: SharedFlow<String> = chatEvents.asSharedFlow()

    /**
     * Set from the first event that carries a runId or from the chat.send reply, whichever comes
     * first; used to abort the run.
     */
    @Volatile
    var currentRunId: String? = null

    @Volatile
    var generationStartedAt: Long? = null

    /**
     * The session whose reply is running. Events for any other session are ignored, and null means
     * no run.
     */
    @Volatile
    private var generatingSessionKey: String? = null
    /**
     * The stream fields below belong to the run in progress; send and endGeneration both reset
     * them.
     */
    private val streamText = StringBuilder()
    private var streamingMessageId: String? = null
    private var timeoutJob: Job? = null

    /**
     * When true, the next obtainSessionKey makes a new session even if one is selected.
     */
    @Volatile
    private var pending = false

    /**
     * When false, syncNow does nothing.
     */
    @Volatile
    private var syncEnabled = true

    private val newSessionTitle: String get() = context.getString(R.string.chat_session_new_title)

    init {
        // One coroutine consumes the channel, so events are handled one after another in the order
        // they arrived.
        scope.launch { for (frame in incoming) handleEvent(frame) }
        scope.launch {
            // Runs before the cache is read, so sessions deleted here are not loaded into the
            // list.
            runCatching { cache.cleanupLegacyEmptySessions(newSessionTitle) }
                .onFailure { Logger.w(TAG, "cleanupLegacyEmptySessions failed: ${it.message}") }
            val cached = runCatching { cache.getAllSessions() }.getOrDefault(emptyList())
            // Cached sessions go after any already listed by a refresh that finished first,
            // skipping keys already present. The result is sorted newest first.
            _sessions.value = (_sessions.value + cached.filter { c -> _sessions.value.none { it.sessionKey == c.sessionKey } })
                .sortedByDescending { it.updatedAt }
            // The most recent session opens at start.
            if (_selectedSessionId.value == null) _sessions.value.firstOrNull()?.let { selectSession(it.sessionKey) }
            AutoConnectLambda(this@SyncedChatWsManager)()
        }
    }

    fun connect(auto: Boolean) {
        synchronized(this) {
            // A socket that is open or still opening makes this a no-op.
            if (socket != null) return
            val host = store.decodeString("node_gateway_host", "127.0.0.1")?.takeIf { it.isNotBlank() } ?: "127.0.0.1"
            val port = store.decodeInt("node_gateway_port", 18789)
            Logger.d(TAG, "connect auto=$auto, gateway=$host:$port")
            _connectionMessage.value = context.getString(R.string.chat_gateway_connecting)
            // Assigned inside the lock, so onDisconnected can tell this socket from a later one.
            socket = client.newWebSocket(Request.Builder().url("ws://$host:$port").build(), Listener())
        }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            // request suspends, so the handshake runs in the scope instead of on OkHttp's callback
            // thread.
            scope.launch { handshake(webSocket) }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Frames that fail to decode are dropped.
            val frame = runCatching { NodeFrame.decode(text) }.getOrNull() ?: return
            // Responses complete their request at once; events are handled in order, one at a time.
            if (frame.isResponse) frame.id?.let { pendingRequests[it]?.complete(frame) } else if (frame.isEvent) incoming.trySend(frame)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the gateway's close with the normal closure code 1000; onClosed follows and
            // runs onDisconnected.
            webSocket.close(1000, null)
        }

        /**
         * Both close and failure end in onDisconnected, with the close reason or the failure's
         * message.
         */
        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = onDisconnected(webSocket, reason)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = onDisconnected(webSocket, t.message)
    }

    private suspend fun handshake(webSocket: WebSocket) {
        try {
            // Sends the stored token, or an empty string when none is stored, on the socket that
            // just opened rather than whatever the field holds.
            request("connect", mapOf("role" to "chat", "token" to store.decodeString("node_gateway_token", null).orEmpty()), webSocket)
            connected.value = true
            _connectionMessage.value = null
            // connected is already true here, so syncNow refreshes instead of connecting again.
            syncNow()
        } catch (e: CancellationException) {
            // Rethrown so a cancelled scope is not treated as a failed handshake.
            throw e
        } catch (e: Exception) {
            Logger.w(TAG, "connect failed: ${e.message}")
            // Drops the socket at once instead of closing it gracefully.
            webSocket.cancel()
        }
    }

    private fun onDisconnected(webSocket: WebSocket, reason: String?) {
        synchronized(this) {
            // A callback from a socket that was already replaced returns here, so it cannot clear
            // the current socket or fail its requests.
            if (socket !== webSocket) return
            socket = null
        }
        Logger.w(TAG, "gateway disconnected: $reason")
        connected.value = false
        // Waiting requests fail at once instead of running to their 30-second timeout.
        pendingRequests.values.forEach { it.completeExceptionally(IllegalStateException("gateway disconnected")) }
        _connectionMessage.value = context.getString(R.string.chat_gateway_unreachable)
        val key = generatingSessionKey
        // fromServer is true, so no abort is sent over the closed socket; partial text is still
        // kept as the reply.
        if (_isGenerating.value && key != null) {
            scope.launch { failGeneration(key, "Socket closed: $reason", context.getString(R.string.chat_gateway_unreachable), true) }
        }
    }

    /**
     * The socket is read when the call is made. With none, the call throws before anything is
     * registered.
     */
    private suspend fun request(method: String, params: Map<String, Any>, webSocket: WebSocket? = socket): Map<String, Any> {
        val target = webSocket ?: throw IllegalStateException("gateway not connected")
        val frame = NodeFrame.request(method, params)
        // The id pairs this request with its response in onMessage.
        val id = frame.id!!
        val deferred = CompletableDeferred<NodeFrame>()
        pendingRequests[id] = deferred
        try {
            // send returns false when the socket is closing or closed.
            if (!target.send(frame.encode())) throw IllegalStateException("gateway not connected")
            // No reply within 30 seconds throws, for example "chat.history timed out".
            val response = withTimeoutOrNull(REQUEST_TIMEOUT_MS) { deferred.await() }
                ?: throw IllegalStateException("$method timed out")
            // Throws with the error frame's message, or "<method> failed" when it has none.
            if (response.isError) throw IllegalStateException(response.error?.get("message")?.toString() ?: "$method failed")
            return response.payload ?: emptyMap()
        } finally {
            pendingRequests.remove(id)
        }
    }

    private suspend fun handleEvent(frame: NodeFrame) {
        // Non-chat events, and chat events without a payload or a string sessionKey, are ignored.
        if (frame.event != "chat") return
        val payload = frame.payload ?: return
        val sessionKey = payload["sessionKey"] as? String ?: return
        // Only the run this client started is followed.
        if (sessionKey != generatingSessionKey) return
        // Only the first runId seen is kept.
        if (currentRunId == null) currentRunId = payload["runId"] as? String
        when (payload["state"]) {
            "delta" -> {
                // A delta without string text ends handling of this event, and nothing is
                // appended.
                streamText.append(payload["text"] as? String ?: return)
                streamingToolChain.value = streamingToolChain.value.copy(content = streamText.toString())
                showStreaming(sessionKey)
            }
            "tool" -> {
                val done = payload["done"] == true
                // A tool that is still running shows CALLING_TOOL; a finished one goes back to
                // THINKING.
                _generatingPhase.value = if (done) GeneratingPhase.THINKING else GeneratingPhase.CALLING_TOOL
                streamingToolChain.value = streamingToolChain.value.copy(statusText = payload["name"] as? String)
            }
            "final" -> {
                (payload["artifacts"] as? List<*>)?.forEach { path -> (path as? String)?.let(exportedPathStore::record) }
                // String artifact paths are recorded first, and other entries are skipped. The
                // final text wins over the streamed text, which is used only when the final has
                // none.
                val text = payload["text"] as? String ?: streamText.toString()
                // Blank text gives no message. The message reuses the streaming id and takes the
                // streaming message's index, because nextIndex excludes it: with indexes 0 to 4
                // plus the streaming message at 5, it gets 5.
                val message = text.takeIf { it.isNotBlank() }?.let {
                    SyncedMessage(clientMessageId = streamingMessageId ?: UUID.randomUUID().toString(), role = "assistant", content = it, messageIndex = nextIndex(streamingMessageId))
                }
                SessionRefreshLambda(message, sessionKey, this)()
                // With no message to finalize, the run is ended directly.
                if (message == null) endGeneration(sessionKey)
            }
            "error" -> {
                val error = payload["errorMessage"] as? String ?: "chat error"
                // A gateway error uses fromServer true, so no abort is sent back for it.
                failGeneration(sessionKey, error, error, true)
            }
            "aborted" -> {
                val partial = streamText.toString()
                // An abort with nothing streamed just ends the run; otherwise the partial text is
                // finalized as the reply.
                if (partial.isBlank()) endGeneration(sessionKey)
                else FinalizeChatLambda(this, sessionKey, SyncedMessage(clientMessageId = streamingMessageId ?: UUID.randomUUID().toString(), role = "assistant", content = partial, messageIndex = nextIndex(streamingMessageId)))()
            }
        }
    }

    /** Puts the text streamed so far into the list as an assistant message still streaming. */
    private fun showStreaming(sessionKey: String) {
        // Only the selected session shows the stream, and only after some text has arrived.
        if (_selectedSessionId.value != sessionKey || streamText.isEmpty()) return
        // The first visible chunk creates the id, and later chunks reuse it.
        val id = streamingMessageId ?: UUID.randomUUID().toString().also { streamingMessageId = it }
        val message = SyncedMessage(clientMessageId = id, role = "assistant", content = streamText.toString(), messageIndex = nextIndex(id), isStreaming = true)
        // Replaced by id, so the list holds one streaming message whose text grows.
        _messages.update { list -> list.filterNot { it.id == id } + message }
    }

    /**
     * Indexes 0, 1 and 2 give 3, and an empty list gives 0. excludeId keeps a message being
     * replaced from counting itself.
     */
    private fun nextIndex(excludeId: String? = null): Int =
        (_messages.value.filterNot { it.id == excludeId }.maxOfOrNull { it.messageIndex } ?: -1) + 1

    fun describeMessage(message: SyncedMessage): String =
        "id=${message.id},role=${message.role},len=${message.content.length},stream=${message.isStreaming}"

    fun describeMessages(messages: List<SyncedMessage>): String =
        "count=${messages.size},last=${messages.lastOrNull()?.id.orEmpty()}"

    /** Shows the finished message in place of the streaming one, caches it and ends the run. */
    suspend fun finalizeMessage(sessionId: String, message: SyncedMessage) {
        val finished = message.copy(isStreaming = false)
        // Shown only when that session is selected; the cache write happens either way.
        if (_selectedSessionId.value == sessionId) {
            _messages.update { list -> list.filterNot { it.id == finished.id } + finished }
        }
        // A cache failure is logged and the shown message stays.
        runCatching { cache.appendMessage(sessionId, finished) }
            .onFailure { Logger.w(TAG, "Failed to cache the reply: ${it.message}") }
        // A null text keeps the session's title and only moves it to the top.
        touchSession(sessionId, null)
        endGeneration(sessionId)
    }

    private suspend fun endGeneration(sessionId: String) {
        // Calls for a session that is not running do nothing, so a late timeout or a second end of
        // the same run is harmless.
        if (generatingSessionKey != sessionId) return
        generatingSessionKey = null
        // The timeout itself may be what ends the run; it is not cancelled from inside.
        timeoutJob?.takeIf { it != coroutineContext[Job] }?.cancel()
        timeoutJob = null
        currentRunId = null
        generationStartedAt = null
        streamText.setLength(0)
        // Removes the bubble only if it is still streaming, so a finalized message with the same
        // id stays.
        streamingMessageId?.let { id -> _messages.update { list -> list.filterNot { it.id == id && it.isStreaming } } }
        streamingMessageId = null
        streamingToolChain.value = StreamingToolChain()
        _generatingPhase.value = GeneratingPhase.NONE
        _isGenerating.value = false
        // The export button shows while exportedPathStore has pending artifacts.
        _showExportSessionFilesButton.value = exportedPathStore.pendingArtifacts().isNotEmpty()
        chatEvents.tryEmit(sessionId)
    }

    /** Ends the run with [message] shown; a run failed here (not by the gateway) is aborted there. */
    suspend fun failGeneration(sessionId: String, reason: String, message: String, fromServer: Boolean) {
        Logger.w(TAG, "failGeneration session=$sessionId, reason=$reason")
        // After logging, a session that is not running is left alone.
        if (generatingSessionKey != sessionId) return
        val runId = currentRunId
        // abortRunAfterError is called only for failures raised here with a known run id.
        if (!fromServer && runId != null) abortRunAfterError(sessionId, runId)
        val partial = streamText.toString()
        // Streamed text is kept as the reply instead of being lost.
        if (partial.isNotBlank()) {
            finalizeMessage(sessionId, SyncedMessage(clientMessageId = streamingMessageId ?: UUID.randomUUID().toString(), role = "assistant", content = partial, messageIndex = nextIndex(streamingMessageId)))
        } else {
            endGeneration(sessionId)
        }
        // Set after the run ends; endGeneration does not touch the notice, and the next send
        // clears it.
        pendingNotice.value = message
    }

    suspend fun abortRun(sessionId: String, runId: String) {
        // Throws when not connected, on timeout or on an error reply, like any request.
        request("chat.abort", mapOf("sessionKey" to sessionId, "runId" to runId))
    }

    /** Reloads the session list from the gateway; sessions only known here stay in it. */
    suspend fun refreshSessions() {
        val payload = request("sessions.list", emptyMap())
        // Entries that are not maps or lack a string key are dropped. A missing title becomes the
        // new-session title, and a missing updatedAt becomes 0, so that session sorts last.
        val remote = (payload["sessions"] as? List<*>).orEmpty().mapNotNull { item ->
            val map = item as? Map<*, *> ?: return@mapNotNull null
            val key = map["sessionKey"] as? String ?: return@mapNotNull null
            SyncedSession(key, map["title"] as? String ?: newSessionTitle, (map["updatedAt"] as? Number)?.toLong() ?: 0L, map["kind"] as? String)
        }
        // A cache failure propagates to the caller, and the list below is then not updated.
        cache.upsertSessions(remote)
        val remoteKeys = remote.map { it.sessionKey }.toSet()
        // Gateway entries win for shared keys, sessions only known here stay, and the list is
        // sorted newest first.
        _sessions.value = (remote + _sessions.value.filter { it.sessionKey !in remoteKeys }).sortedByDescending { it.updatedAt }
    }

    suspend fun selectSession(sessionKey: String) {
        // Clears pending, so the next send goes to this session.
        pending = false
        _selectedSessionId.value = sessionKey
        // The cached page is shown at once, before the gateway replies.
        _messages.value = runCatching { cache.getRecentMessages(sessionKey, PAGE_SIZE) }.getOrDefault(emptyList())
        // A reply streaming into this session is put back after the list is replaced.
        showStreaming(sessionKey)
        if (connected.value) loadHistory(sessionKey)
    }

    /** Replaces the session's cache with the gateway's history and shows its last page. */
    private suspend fun loadHistory(sessionKey: String) {
        _isLoading.value = true
        try {
            val payload = request("chat.history", mapOf("sessionKey" to sessionKey))
            // Indexes come from positions in the gateway list, so skipped entries leave gaps:
            // [user, junk, assistant] gives indexes 0 and 2.
            val history = (payload["messages"] as? List<*>).orEmpty().mapIndexedNotNull { index, item ->
                val map = item as? Map<*, *> ?: return@mapIndexedNotNull null
                val role = map["role"] as? String ?: return@mapIndexedNotNull null
                val content = map["content"] as? String ?: ""
                val timestamp = (map["timestamp"] as? Number)?.toLong() ?: 0L
                // Stable ids, the same rule the cache uses for rows without a client id.
                val id = map["id"] as? String
                    ?: UUID.nameUUIDFromBytes("$sessionKey|$role|$timestamp|$content".toByteArray(Charsets.UTF_8)).toString()
                SyncedMessage(clientMessageId = id, role = role, content = content, timestamp = timestamp, messageIndex = index)
            }
            // A session the gateway does not know yet keeps what is shown here.
            if (history.isEmpty() && _messages.value.isNotEmpty()) return
            // A reply streaming into this session is not replaced.
            if (generatingSessionKey == sessionKey) return
            cache.cacheMessages(sessionKey, history)
            // Shows only the last page; older messages come from the cache through
            // loadMessagesPage.
            if (_selectedSessionId.value == sessionKey) _messages.value = history.takeLast(PAGE_SIZE)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Failures are only logged, and the cached page stays shown.
            Logger.w(TAG, "chat.history failed session=$sessionKey: ${e.message}")
        } finally {
            _isLoading.value = false
        }
    }

    /** Puts up to [limit] cached messages older than [beforeIndex] in front of the list. */
    suspend fun loadMessagesPage(sessionId: String, beforeIndex: Int, limit: Int) {
        // beforeIndex 0 or less means nothing is older. A load already running makes this return
        // before the try, so unlock runs only after a successful tryLock.
        if (beforeIndex <= 0 || !pageLock.tryLock()) return
        _isLoading.value = true
        try {
            val older = cache.getOlderMessages(sessionId, beforeIndex, limit)
            if (older.isNotEmpty() && _selectedSessionId.value == sessionId) {
                // Ids already shown are filtered out, so overlapping pages add no duplicates, and
                // older messages are put in front.
                val shown = _messages.value.map { it.id }.toSet()
                _messages.update { list -> older.filterNot { it.id in shown } + list }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.w(TAG, "loadMessagesPage failed session=$sessionId: ${e.message}")
        } finally {
            _isLoading.value = false
            pageLock.unlock()
        }
    }

    suspend fun removeSession(sessionKey: String) {
        // A run into the removed session is aborted and ended first.
        if (generatingSessionKey == sessionKey) {
            currentRunId?.let { abortRunAfterError(sessionKey, it) }
            endGeneration(sessionKey)
        }
        // The gateway delete is sent only when connected. A failure is logged, and local removal
        // goes on.
        if (connected.value) {
            runCatching { request("sessions.delete", mapOf("sessionKey" to sessionKey)) }
                .onFailure { Logger.w(TAG, "sessions.delete failed: ${it.message}") }
        }
        runCatching { cache.clearSession(sessionKey) }.onFailure { Logger.w(TAG, "clearSession failed: ${it.message}") }
        _sessions.value = _sessions.value.filterNot { it.sessionKey == sessionKey }
        entryModes.remove(sessionKey)
        // A null mode removes the stored value.
        sessionPrefs.saveEntryMode(sessionKey, null)
        if (_selectedSessionId.value == sessionKey) {
            _selectedSessionId.value = null
            _messages.value = emptyList()
        }
    }

    /** Clears the selected session here and on the gateway; system messages may stay. */
    suspend fun clearMessages(keepExternalSystemMessages: Boolean) {
        val key = _selectedSessionId.value ?: return
        if (generatingSessionKey == key) {
            currentRunId?.let { abortRunAfterError(key, it) }
            endGeneration(key)
        }
        if (connected.value) {
            runCatching { request("sessions.reset", mapOf("sessionKey" to key)) }
                .onFailure { Logger.w(TAG, "sessions.reset failed: ${it.message}") }
        }
        // Kept system messages are renumbered from 0, so messages at indexes 0 and 7 become 0 and
        // 1.
        val kept = if (keepExternalSystemMessages) {
            _messages.value.filter { it.role == "system" }.mapIndexed { index, message -> message.copy(messageIndex = index) }
        } else {
            emptyList()
        }
        _messages.value = kept
        // The cache is replaced with the kept list, which may be empty.
        runCatching { cache.cacheMessages(key, kept) }.onFailure { Logger.w(TAG, "clearMessages cache failed: ${it.message}") }
    }

    /** Sends a user message (with an optional image) in the selected session, or a new one. */
    suspend fun sendMessage(text: String, imageBase64: String? = null) {
        // Ignored while a run is going or when there is neither text nor image; blank text with an
        // image is sent.
        if (_isGenerating.value || (text.isBlank() && imageBase64 == null)) return
        val sessionKey = obtainSessionKey()
        val message = SyncedMessage(role = "user", content = text, messageIndex = nextIndex(), sendStatus = MessageSendStatus.SENDING, imageBase64 = imageBase64)
        _messages.update { it + message }
        // The first text of a session still titled as new becomes its title.
        touchSession(sessionKey, text)
        appendUserMessageLocally(sessionKey, message)
        send(sessionKey, message)
    }

    /** Sends a shown user message again, e.g. one whose send failed. */
    suspend fun resendMessage(messageId: String) {
        val sessionKey = _selectedSessionId.value ?: return
        // Only shown user messages can be resent, and not while a run is going.
        val message = _messages.value.firstOrNull { it.id == messageId && it.role == "user" } ?: return
        if (_isGenerating.value) return
        setSendStatus(message.id, MessageSendStatus.SENDING)
        send(sessionKey, message)
    }

    private suspend fun send(sessionKey: String, message: SyncedMessage) {
        // Per-run state is reset before anything is sent, so text from an earlier run cannot leak
        // into this one.
        generatingSessionKey = sessionKey
        currentRunId = null
        generationStartedAt = System.currentTimeMillis()
        streamText.setLength(0)
        streamingMessageId = null
        streamingToolChain.value = StreamingToolChain()
        pendingNotice.value = null
        _generatingPhase.value = GeneratingPhase.THINKING
        _isGenerating.value = true
        try {
            // When not connected, opens a socket and waits up to 10 seconds for the handshake.
            if (!connected.value) {
                connect(false)
                withTimeoutOrNull(CONNECT_TIMEOUT_MS) { awaitConnected() } ?: throw IllegalStateException(context.getString(R.string.chat_gateway_unreachable))
            }
            // The message id is the idempotency key, so a resend of the same message carries the
            // same key.
            val params = mutableMapOf<String, Any>("sessionKey" to sessionKey, "message" to message.content, "idempotencyKey" to message.id)
            message.imageBase64?.let { params["image"] = it }
            val payload = request("chat.send", params)
            setSendStatus(message.id, MessageSendStatus.SENT)
            // Falls back to the message id when the reply names no run.
            val runId = payload["runId"] as? String ?: message.id
            // If the run already ended while the reply was awaited, no timeout is started for it.
            if (generatingSessionKey == sessionKey) {
                if (currentRunId == null) currentRunId = runId
                // Kept so endGeneration can cancel the timeout when the run ends first.
                timeoutJob = scope.launch(block = GenerationTimeoutLambda(this, sessionKey, runId))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.w(TAG, "chat.send failed session=$sessionKey: ${e.message}")
            // FAILED lets resendMessage retry. The run is ended and the error text shown in the
            // notice.
            setSendStatus(message.id, MessageSendStatus.FAILED)
            endGeneration(sessionKey)
            pendingNotice.value = context.getString(R.string.chat_send_failed, e.message.orEmpty())
        }
    }

    private fun setSendStatus(messageId: String, status: MessageSendStatus) {
        // The shown list changes at once; the stored status is updated in the scope without
        // waiting.
        _messages.update { list -> list.map { if (it.id == messageId) it.copy(sendStatus = status) else it } }
        scope.launch(block = UpdateSendStatusLambda(this, messageId, status))
    }

    /** Moves the session to the top; a session still titled as new takes the first text as title. */
    private suspend fun touchSession(sessionKey: String, text: String?) {
        val now = System.currentTimeMillis()
        // An unknown key makes a session with the new-session title.
        val old = _sessions.value.firstOrNull { it.sessionKey == sessionKey } ?: SyncedSession(sessionKey, newSessionTitle, now)
        // Only a session still titled as new is renamed, with the text trimmed and cut to 30
        // characters.
        val title = if (old.title == newSessionTitle && !text.isNullOrBlank()) text.trim().take(30) else old.title
        val session = old.copy(title = title, updatedAt = now)
        // Moved to the top without re-sorting the rest.
        _sessions.value = listOf(session) + _sessions.value.filterNot { it.sessionKey == sessionKey }
        runCatching { cache.upsertSessions(listOf(session)) }.onFailure { Logger.w(TAG, "upsertSessions failed: ${it.message}") }
    }

    /** Marks that the next [obtainSessionKey] opens a new session. */
    fun setPending(value: Boolean) {
        pending = value
    }

    /** The selected session's key; a new session is made when none is selected or one is pending. */
    suspend fun obtainSessionKey(): String {
        val current = _selectedSessionId.value
        // The selected session is reused unless a new one is pending or none is selected.
        if (!pending && !current.isNullOrBlank()) return current
        pending = false
        val key = "chat-" + UUID.randomUUID()
        val session = SyncedSession(key, newSessionTitle, System.currentTimeMillis())
        // The new session goes to the top, is cached, selected and starts empty.
        _sessions.value = listOf(session) + _sessions.value
        runCatching { cache.upsertSessions(listOf(session)) }.onFailure { Logger.w(TAG, "upsertSessions failed: ${it.message}") }
        _selectedSessionId.value = key
        _messages.value = emptyList()
        return key
    }

    /** Opens the selected (or pending new) session with a preset prompt and reply; returns its key. */
    suspend fun openWithPresetReply(userPrompt: String, assistantReply: String): String {
        val key = obtainSessionKey()
        val prompt = SyncedMessage(role = "user", content = userPrompt, messageIndex = nextIndex())
        _messages.update { it + prompt }
        // nextIndex is read after the prompt is added, so in an empty session the prompt gets 0
        // and the reply 1.
        val reply = SyncedMessage(role = "assistant", content = assistantReply, messageIndex = nextIndex())
        _messages.update { it + reply }
        touchSession(key, userPrompt)
        appendUserMessageLocally(key, prompt)
        runCatching { cache.appendMessage(key, reply) }.onFailure { Logger.w(TAG, "Failed to cache the preset reply: ${it.message}") }
        // Injected only when connected. A failure is logged, and the local messages stay.
        if (connected.value) {
            runCatching {
                request("chat.inject", mapOf("sessionKey" to key, "messages" to listOf(mapOf("role" to "user", "content" to userPrompt), mapOf("role" to "assistant", "content" to assistantReply))))
            }.onFailure { Logger.w(TAG, "chat.inject failed: ${it.message}") }
        }
        return key
    }

    fun setSyncEnabled(enabled: Boolean) {
        syncEnabled = enabled
    }

    /** Reloads sessions and the selected session's history, connecting first when needed. */
    suspend fun syncNow() {
        // Does nothing while sync is disabled.
        if (!syncEnabled) return
        // Once connected, the handshake calls this again.
        if (!connected.value) return connect(false)
        runCatching { refreshSessions() }.onFailure { Logger.w(TAG, "sessions.list failed: ${it.message}") }
        // History is reloaded even when the session-list refresh failed.
        _selectedSessionId.value?.let { loadHistory(it) }
    }

    /** Drops the entry modes kept for sessions that no longer exist. */
    suspend fun clearInvalidSessionMappings() {
        // Known keys come from the cache and the in-memory list. If the cache read fails, the
        // in-memory list alone is used.
        val known = runCatching { cache.getAllSessions() }.getOrDefault(emptyList()).map { it.sessionKey }.toSet() +
            _sessions.value.map { it.sessionKey }
        // Keys are copied into a list before removal, so the map is not changed while it is being
        // walked.
        entryModes.keys.filter { it !in known }.forEach { key ->
            entryModes.remove(key)
            sessionPrefs.saveEntryMode(key, null)
        }
    }

    companion object {
        private const val TAG = "SyncedChatWsManager"
        /**
         * Size of a cached page and of the history shown after a load.
         */
        const val PAGE_SIZE = 50
        private const val REQUEST_TIMEOUT_MS = 30_000L
        private const val CONNECT_TIMEOUT_MS = 10_000L
    }
}

/** The entry mode kept per chat session in MMKV under session_entry_mode:<session key>. */
class SessionPrefs(private val store: MMKV) {
    fun saveEntryMode(sessionKey: String, mode: String?) {
        val key = "session_entry_mode:$sessionKey"
        if (mode == null) store.removeValueForKey(key) else store.encode(key, mode)
    }
}
