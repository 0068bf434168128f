package ai.galdenix.agentclaw.domain.model

/** A local chat session (table chat_sessions). */
data class ChatSession(
    val id: String,
    val title: String,
    val createdAt: Long,
    val updatedAt: Long,
)
