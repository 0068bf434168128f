/*
 * Suspend callable removing one session row, then its messages, both keyed by the same id.
 */
package app.sync

class DeleteSessionAndMessagesLambda(private val repository: SyncedChatCache, private val sessionId: String) : suspend () -> Unit {
    override suspend fun invoke() {
        repository.syncedSessionDao.deleteByKey(sessionId)
        repository.syncedMessageDao.deleteBySession(sessionId)
    }
}
