package app.sync

import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.inmo.core_common.utils.Logger

/**
 * Writes the current session list to the cache, then appends the user message; failures are only logged.
 */
internal suspend fun SyncedChatWsManager.appendUserMessageLocally(sessionKey: String, message: SyncedMessage) {
    // Any exception from either cache call is logged and dropped, never rethrown to callers.
    runCatching {
        cache.upsertSessions(_sessions.value)
        // Skipped when the upsert throws.
        cache.appendMessage(sessionKey, message)
    }.onFailure { err ->
        Logger.w("SyncedChatWsManager", "Failed to append user message: ${err.message}")
    }
}
