/*
 * Declares the queries over the synced_messages cache, where each gateway session's rows are keyed
 * by sessionKey and placed by messageIndex.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SyncedMessageDao {
    /**
     * Aborts on a clashing id; the returned row id is what segment rows store as messageId.
     */
    @Insert
    suspend fun insert(message: SyncedMessageEntity): Long

    /**
     * Only id is unique, so REPLACE matches by id; an entity with id 0 is always added as a new
     * row, even if its sessionKey and messageIndex repeat.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertAll(messages: List<SyncedMessageEntity>): List<Long>

    @Query("SELECT * FROM synced_messages WHERE sessionKey = :sessionKey ORDER BY messageIndex ASC")
    suspend fun getBySession(sessionKey: String): List<SyncedMessageEntity>

    /**
     * Newest first below beforeIndex: for example, beforeIndex 50 with limit 20 gives indexes 49
     * down to 30 when all of them exist.
     */
    @Query("SELECT * FROM synced_messages WHERE sessionKey = :sessionKey AND messageIndex < :beforeIndex ORDER BY messageIndex DESC LIMIT :limit")
    suspend fun getOlderBySession(sessionKey: String, beforeIndex: Int, limit: Int): List<SyncedMessageEntity>

    @Query("SELECT * FROM synced_messages WHERE sessionKey = :sessionKey ORDER BY messageIndex DESC LIMIT :limit")
    suspend fun getRecentBySession(sessionKey: String, limit: Int): List<SyncedMessageEntity>

    @Query("SELECT * FROM synced_messages WHERE clientMessageId = :messageId LIMIT 1")
    suspend fun getByClientMessageId(messageId: String): SyncedMessageEntity?

    @Query("UPDATE synced_messages SET sendStatus = :sendStatus WHERE clientMessageId = :messageId")
    suspend fun updateSendStatus(messageId: String, sendStatus: String)

    /**
     * MAX over no rows is NULL, so a session without cached messages yields null.
     */
    @Query("SELECT MAX(messageIndex) FROM synced_messages WHERE sessionKey = :sessionKey")
    suspend fun getMaxMessageIndex(sessionKey: String): Int?

    @Query("DELETE FROM synced_messages WHERE sessionKey = :sessionKey")
    suspend fun deleteBySession(sessionKey: String)
}
