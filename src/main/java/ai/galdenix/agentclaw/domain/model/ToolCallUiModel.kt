package ai.galdenix.agentclaw.domain.model

/** One tool call as the chat shows it. */
data class ToolCallUiModel(
    val toolCallId: String,
    val name: String,
    val description: String,
    val iconRes: Int,
    val completed: Boolean,
    val metadata: Map<String, String> = emptyMap(),
)
