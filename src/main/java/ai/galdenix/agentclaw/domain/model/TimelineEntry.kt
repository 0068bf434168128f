package ai.galdenix.agentclaw.domain.model

/** One step of an assistant's tool chain: text between tool calls, or a tool call. */
sealed interface TimelineEntry {
    data class Text(val text: String) : TimelineEntry
    data class Tool(val tool: ToolCallUiModel) : TimelineEntry
}
