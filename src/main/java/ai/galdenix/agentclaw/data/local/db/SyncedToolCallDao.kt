/*
 * Declares the bulk insert and the lookup by parent segment ids for synced_tool_calls rows.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface SyncedToolCallDao {
    @Insert
    suspend fun insertAll(toolCalls: List<SyncedToolCallEntity>): List<Long>

    @Query("SELECT * FROM synced_tool_calls WHERE segmentId IN (:segmentIds)")
    suspend fun getBySegmentIds(segmentIds: List<Long>): List<SyncedToolCallEntity>
}
