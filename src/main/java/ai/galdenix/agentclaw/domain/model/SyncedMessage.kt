package ai.galdenix.agentclaw.domain.model

import java.util.UUID

/**
 * One message of a gateway chat session. Callers also read clientMessageId as id, timestamp as
 * createdAt and contentSegments as segments. imageBase64 is an image sent with a user message.
 */
data class SyncedMessage(
    val clientMessageId: String = UUID.randomUUID().toString(),
    val role: String,
    val content: String,
    val timestamp: Long = System.currentTimeMillis(),
    val messageIndex: Int = -1,
    val isStreaming: Boolean = false,
    val sendStatus: MessageSendStatus = MessageSendStatus.SENT,
    val contentSegments: List<ContentSegment> = emptyList(),
    val toolCalls: List<ToolCallUiModel> = emptyList(),
    val imageBase64: String? = null,
) {
    val id: String get() = clientMessageId
    val createdAt: Long get() = timestamp
    val segments: List<ContentSegment> get() = contentSegments
}
