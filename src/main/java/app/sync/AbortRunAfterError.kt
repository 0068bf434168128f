/*
 * Tries to abort the run for a session and chat after a chat error; any failure is logged as a
 * warning and never rethrown.
 */
package app.sync

import ai.inmo.core_common.utils.Logger

internal suspend fun SyncedChatWsManager.abortRunAfterError(sessionId: String, chatId: String) {
    try {
        abortRun(sessionId, chatId)
    } catch (e: Throwable) {
        // Only the exception's message is logged, so the stack trace is not kept.
        Logger.w(
            "SyncedChatWsManager",
            "Failed to abort run after chat error: ${e.message}"
        )
    }
}
