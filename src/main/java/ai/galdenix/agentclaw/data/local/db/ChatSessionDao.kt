/*
 * Declares Room operations on the chat_sessions table: insert with replace, update, delete by id,
 * an observable list newest first by updated_at, and lookup by id.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ChatSessionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(session: ChatSessionEntity)

    /**
     * Matches the row by primary key; an entity with no stored row changes nothing.
     */
    @Update
    suspend fun update(session: ChatSessionEntity)

    @Query("DELETE FROM chat_sessions WHERE id = :id")
    suspend fun delete(id: String)

    @Query("SELECT * FROM chat_sessions ORDER BY updated_at DESC")
    fun getAllSessions(): LiveData<List<ChatSessionEntity>>

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM chat_sessions WHERE id = :id")
    suspend fun getById(id: String): ChatSessionEntity?
}
