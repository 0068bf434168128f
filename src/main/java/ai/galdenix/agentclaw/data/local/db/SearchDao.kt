package ai.galdenix.agentclaw.data.local.db

import androidx.room.Dao
import androidx.room.Query

/** Session search for the chat search screen; the pattern comes with LIKE wildcards escaped by backslash. */
@Dao
interface SearchDao {
    @Query("SELECT * FROM synced_sessions ORDER BY updatedAt DESC")
    suspend fun getAllSessions(): List<SyncedSessionEntity>

    @Query("SELECT * FROM synced_sessions WHERE title LIKE '%' || :pattern || '%' ESCAPE '\\' ORDER BY updatedAt DESC")
    suspend fun searchSessionsByTitle(pattern: String): List<SyncedSessionEntity>
}
