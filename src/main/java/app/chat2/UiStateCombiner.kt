/*
 * Builds one chat screen snapshot from persisted messages, the session list and the live streaming
 * state, then emits it to the given flow collector. Persisted messages are mapped to chat items
 * first. While generation runs, transient streaming items are appended after them, so they render
 * at the end of the list. The emitted state disables sending for as long as generation is in
 * progress.
 */
package app.chat2

import ai.galdenix.agentclaw.domain.model.GeneratingPhase
import ai.galdenix.agentclaw.domain.model.StreamingToolChain
import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.galdenix.agentclaw.domain.model.SyncedSession
import ai.galdenix.agentclaw.domain.model.TimelineEntry
import chat.AssistantMessageItem
import chat.ChatScreenState
import chat.ChatSessionItem
import chat.MessageItemMapper
import chat.ToolCallMessageItem
import chat.ToolTextMessageItem
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun emitUiState(
    messages: List<SyncedMessage>,
    sessions: List<SyncedSession>,
    currentSession: String?,
    isLoading: Boolean,
    isGenerating: Boolean,
    lastError: String?,
    streamingToolChain: StreamingToolChain,
    phase: GeneratingPhase,
    streamingRunId: String?,
    collector: FlowCollector<in ChatScreenState>,
) {
    val items = MessageItemMapper.toChatItems(messages).toMutableList()
    if (isGenerating) {
        // Streaming items are added only while generating. An inactive chain adds its non-blank
        // pending text as one assistant bubble. An active chain with no entries adds nothing yet,
        // so no empty group appears.
        if (!streamingToolChain.isActive || streamingToolChain.entries.isEmpty()) {
            if (!streamingToolChain.isActive) {
                streamingToolChain.pendingText?.takeIf { it.isNotBlank() }?.let { text ->
                    items.add(AssistantMessageItem("streaming-assistant", text, System.currentTimeMillis(), true))
                }
            }
        } else {
            // Works on a copy, so pending text can become a trailing text entry without touching
            // the chain's own list. For example, two tool entries plus pending text give three
            // items, and only the third is marked last.
            val streamEntries = streamingToolChain.entries.toMutableList()
            streamingToolChain.pendingText?.takeIf { it.isNotBlank() }?.let { text ->
                streamEntries.add(TimelineEntry.Text(text))
            }
            // All streaming items in one emission share this timestamp.
            val now = System.currentTimeMillis()
            streamEntries.forEachIndexed { index, entry ->
                val isFirst = index == 0
                val isLast = index == streamEntries.lastIndex
                if (entry is TimelineEntry.Text) {
                    // Ids come from the entry's position, so the same slot keeps the same id
                    // across successive emissions. Without a run id, every item falls back to the
                    // fixed group key "streaming".
                    items.add(ToolTextMessageItem("streaming-tool-text:$index", streamingRunId ?: "streaming", entry.text, now, isFirst, isLast, true))
                } else if (entry is TimelineEntry.Tool) {
                    items.add(ToolCallMessageItem("streaming-tool-call:$index", streamingRunId ?: "streaming", entry.tool, now, isFirst, isLast, true))
                }
            }
        }
    }

    // canSend is the inverse of isGenerating, so input stays blocked until the run finishes,
    // whatever isLoading or lastError hold.
    collector.emit(
        ChatScreenState(
            sessions = sessions.map { session ->
                ChatSessionItem(session.sessionKey, session.title, session.updatedAt)
            },
            selectedSessionId = currentSession,
            messages = items,
            isGenerating = isGenerating,
            isLoading = isLoading,
            canSend = !isGenerating,
            errorMessage = lastError,
            generatingPhase = phase,
        )
    )
}
