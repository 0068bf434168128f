/*
 * Maps a chat_sessions row, whose timestamps sit in the created_at and updated_at columns, to and
 * from the domain ChatSession. Both directions copy the same four fields, so a new field must be
 * added to both.
 */
package ai.galdenix.agentclaw.data.local.db

import ai.galdenix.agentclaw.domain.model.ChatSession
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_sessions")
data class ChatSessionEntity(
    @PrimaryKey val id: String,
    val title: String,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
) {
    fun toDomain(): ChatSession = ChatSession(id = id, title = title, createdAt = createdAt, updatedAt = updatedAt)

    companion object {
        fun fromDomain(session: ChatSession) =
            ChatSessionEntity(id = session.id, title = session.title, createdAt = session.createdAt, updatedAt = session.updatedAt)
    }
}
