/*
 * Defines the Room row for a chat message and converts it to and from the domain ChatMessage,
 * storing the role as text.
 */
package ai.galdenix.agentclaw.data.local.db

import ai.galdenix.agentclaw.domain.model.ChatMessage
import ai.galdenix.agentclaw.domain.model.ChatRole
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chat_messages")
data class ChatMessageEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "session_id") val sessionId: String,
    val role: String,
    val content: String,
    @ColumnInfo(name = "created_at") val createdAt: Long,
) {
    /**
     * Rebuilds the enum with valueOf on the uppercased text, using Kotlin's locale-independent
     * uppercase; any stored role without a matching constant name throws IllegalArgumentException.
     */
    fun toDomain(): ChatMessage =
        ChatMessage(
            id = id,
            sessionId = sessionId,
            role = ChatRole.valueOf(role.uppercase()),
            content = content,
            createdAt = createdAt,
        )

    companion object {
        fun fromDomain(message: ChatMessage) =
            ChatMessageEntity(
                id = message.id,
                sessionId = message.sessionId,
                role = message.role.apiName,
                content = message.content,
                createdAt = message.createdAt,
            )
    }
}
