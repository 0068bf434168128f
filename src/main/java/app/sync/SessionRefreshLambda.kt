/*
 * Handles the end of a chat turn for one session. With a message, it logs that message and the
 * current message list, finalizes it, and then refreshes sessions. Without a message, it logs that
 * nothing was finalized locally and only refreshes.
 */
package app.sync

import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.inmo.core_common.utils.Logger

internal class SessionRefreshLambda(
    private val message: SyncedMessage?,
    private val sessionId: String,
    private val manager: SyncedChatWsManager
) {
    suspend operator fun invoke() {
        if (message != null) {
            val assistantText = manager.describeMessage(message)
            val messagesText = manager.describeMessages(manager.messages.value)

            Logger.d(
                "ShellChatTrace",
                "chatFinal session=$sessionId, finalizedLocally=true, assistant=$assistantText, messages=$messagesText"

            )

            manager.finalizeMessage(sessionId, message)

            // Any Throwable from the refresh is logged as a warning and swallowed, so the
            // finalization already done stands.
            try {
                manager.refreshSessions()
            } catch (e: Throwable) {
                Logger.w("SyncedChatWsManager", "Session refresh failed: ${e.message}")
            }
        } else {
            Logger.d("ShellChatTrace", "chatFinal session=$sessionId, finalizedLocally=false")
            try {
                manager.refreshSessions()
            } catch (e: Throwable) {
                Logger.w("SyncedChatWsManager", "Session refresh failed: ${e.message}")
            }
        }
    }
}
