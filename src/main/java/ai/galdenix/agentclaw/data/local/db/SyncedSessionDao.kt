/*
 * Declares the writes and reads of the synced_sessions cache, keyed by sessionKey.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SyncedSessionDao {
    /**
     * REPLACE on the sessionKey key turns this into an upsert: a known session gets its title,
     * time and kind overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(sessions: List<SyncedSessionEntity>)

    /**
     * Newest session first.
     */
    @Query("SELECT * FROM synced_sessions ORDER BY updatedAt DESC")
    suspend fun getAllSessionsList(): List<SyncedSessionEntity>

    /** Deletes the sessions with this title that have no cached message; returns how many. */
    @Query("DELETE FROM synced_sessions WHERE title = :title AND sessionKey NOT IN (SELECT DISTINCT sessionKey FROM synced_messages)")
    suspend fun deleteLegacyEmptySessionsByTitle(title: String): Int

    @Query("DELETE FROM synced_sessions WHERE sessionKey = :sessionKey")
    suspend fun deleteByKey(sessionKey: String)
}
