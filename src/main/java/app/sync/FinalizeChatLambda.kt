/*
 * Suspendable callable that holds a session id and message and hands both to the manager's
 * finalizeMessage when invoked.
 */
package app.sync

import ai.galdenix.agentclaw.domain.model.SyncedMessage

internal class FinalizeChatLambda(
    private val manager: SyncedChatWsManager,
    private val sessionId: String,
    private val message: SyncedMessage
) {
    suspend operator fun invoke() {
        manager.finalizeMessage(sessionId, message)
    }
}
