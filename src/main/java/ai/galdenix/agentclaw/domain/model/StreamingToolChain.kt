package ai.galdenix.agentclaw.domain.model

/**
 * The reply being streamed: the tool-chain entries so far (active once a tool was called), the
 * streamed text not yet part of an entry (content) and a status line.
 */
data class StreamingToolChain(
    val isActive: Boolean = false,
    val entries: List<TimelineEntry> = emptyList(),
    val content: String? = null,
    val statusText: String? = null,
) {
    val pendingText: String? get() = content
}
