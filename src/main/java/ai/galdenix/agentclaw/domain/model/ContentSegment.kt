package ai.galdenix.agentclaw.domain.model

/** A part of an assistant message: text, or the tool calls made at that point. */
sealed interface ContentSegment {
    data class Text(val text: String) : ContentSegment
    data class Tools(val tools: List<ToolCallUiModel>) : ContentSegment
}
