package app.sync

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The synced chat screen's (app/chat2) view of the gateway chat: the flows and actions of the one
 * SyncedChatWsManager connection.
 */
class ChatSessionRepository(private val manager: SyncedChatWsManager) {
    val cache: SyncedChatCache get() = manager.cache

    /** The notice shown (send error, timeout, stopped reply); null dismisses it. */
    val notice: MutableStateFlow<String?> get() = manager.pendingNotice

    val sessions = manager.sessions
    val messages = manager.messages
    val isGenerating = manager.isGenerating
    val isLoading = manager.isLoading
    val errorMessage = manager.errorMessage
    val connectionMessage = manager.connectionMessage
    val generatingPhase = manager.generatingPhase
    val canSend = manager.canSend
    val selectedSessionId = manager.selectedSessionId
    val showExportSessionFilesButton = manager.showExportSessionFilesButton

    /**
     * Dismisses the notice. With [stopReply], the reply still generating in the selected session
     * is stopped first (aborted on the gateway; the text so far is kept).
     */
    suspend fun dismissNotice(stopReply: Boolean = false) {
        val key = manager.selectedSessionId.value
        if (stopReply && manager.isGenerating.value && key != null) {
            manager.failGeneration(key, "stopped by switching session", "", false)
        }
        manager.pendingNotice.value = null
    }

    /** Connects when not connected; otherwise reloads the sessions and the selected history. */
    suspend fun reconnect() = manager.syncNow()

    /** Starts a new session (selected and empty; the next message goes to it), connecting when needed. */
    suspend fun startNewSession() {
        if (!manager.isConnected.value) manager.connect(false)
        manager.setPending(true)
        manager.obtainSessionKey()
    }

    /** Reloads the session list (and the selected history) from the gateway. */
    suspend fun refreshSessions(force: Boolean) = manager.syncNow()

    suspend fun switchSession(sessionKey: String) = manager.selectSession(sessionKey)

    /** Sends [text] (with an optional image) in the selected session, or a new one. */
    suspend fun sendMessage(text: String, imageBase64: String?) = manager.sendMessage(text, imageBase64)

    /** Opens [sessionKey] (after dismissNotice(true) stopped the reply of the one shown). */
    suspend fun openSession(sessionKey: String) = manager.selectSession(sessionKey)

    suspend fun removeSession(sessionKey: String) = manager.removeSession(sessionKey)
}
