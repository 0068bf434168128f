/*
 * Persists a message's send status; database failures are logged as warnings rather than thrown.
 */
package app.sync

import ai.galdenix.agentclaw.domain.model.MessageSendStatus
import ai.inmo.core_common.utils.Logger
import kotlinx.coroutines.CoroutineScope

class UpdateSendStatusLambda(private val owner: SyncedChatWsManager, private val messageId: String, private val status: MessageSendStatus) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The enum's name is stored, so renaming a constant changes the stored value.
        runCatching { owner.cache.syncedMessageDao.updateSendStatus(messageId, status.name) }.onFailure { throwable -> Logger.w("SyncedChatWsManager", "Failed to update message send status: id=$messageId, status=$status, reason=${throwable.message}") }
    }
}
