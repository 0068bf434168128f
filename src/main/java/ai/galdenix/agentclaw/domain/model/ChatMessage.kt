package ai.galdenix.agentclaw.domain.model

/** One message of a local chat session (table chat_messages). */
data class ChatMessage(
    val sessionId: String,
    val id: String,
    val role: ChatRole,
    val content: String,
    val createdAt: Long,
    val isStreaming: Boolean = false,
)
