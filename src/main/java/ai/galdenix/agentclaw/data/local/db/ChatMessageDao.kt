/*
 * Lets callers read a session's messages either as LiveData or as a suspending list, and insert,
 * rewrite content, or delete messages by id or by whole session.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.lifecycle.LiveData

interface ChatMessageDao {
    fun getMessages(sessionId: String): LiveData<List<ChatMessageEntity>>

    suspend fun getMessagesList(sessionId: String): List<ChatMessageEntity>

    suspend fun insert(message: ChatMessageEntity)

    suspend fun updateContent(id: String, content: String)

    suspend fun deleteBySession(sessionId: String)

    suspend fun delete(id: String)
}
