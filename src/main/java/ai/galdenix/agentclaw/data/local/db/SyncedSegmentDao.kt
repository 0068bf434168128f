/*
 * Declares the bulk insert and the lookup by parent message ids for synced_segments rows.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface SyncedSegmentDao {
    @Insert
    suspend fun insertAll(segments: List<SyncedSegmentEntity>): List<Long>

    @Query("SELECT * FROM synced_segments WHERE messageId IN (:messageIds)")
    suspend fun getByMessageIds(messageIds: List<Long>): List<SyncedSegmentEntity>
}
