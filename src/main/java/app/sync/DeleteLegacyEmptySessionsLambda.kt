/*
 * Suspend callable deleting legacy empty sessions with the given title, returning the DAO result.
 */
package app.sync

class DeleteLegacyEmptySessionsLambda(private val repository: SyncedChatCache, private val title: String) : suspend () -> Any? {
    override suspend fun invoke(): Any? {
        return repository.syncedSessionDao.deleteLegacyEmptySessionsByTitle(title)
    }
}
