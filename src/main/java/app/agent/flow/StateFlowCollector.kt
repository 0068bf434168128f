/*
 * Routes each emitted value to one of four handlers chosen by kind: rendering a NodeState through
 * a StatusRenderer for a downstream collector, accumulating streamed text into a
 * StreamingToolChain, appending streamed text to a ChatViewModel draft, or turning a NodeState
 * into a dashboard overview state. Both target and context are cast to whatever the chosen branch
 * needs, and a mismatch fails with ClassCastException.
 */
package app.agent.flow

import ai.galdenix.agentclaw.domain.model.NodeState
import ai.galdenix.agentclaw.domain.model.StreamingToolChain
import app.sync.SyncedChatWsManager
import chat.ChatViewModel
import chat.MessageItemMapper
import dashboard.ui.DashboardOverviewState
import dashboard.ui.DashboardViewModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles each upstream value according to [kind], using [target] and [context] as its collaborators.
 */
class StateFlowCollector(
    val kind: Int,
    val target: Any,
    val context: Any
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> (target as FlowCollector<Any?>).emit(
                (context as StatusRenderer).render(value as NodeState, "")
            )
            1 -> {
                // Accumulate streamed text and publish the whole text so far
                val builder = (target as StringBuilder).append(value as String)
                (context as SyncedChatWsManager).streamingToolChain.value =
                    StreamingToolChain(content = builder.toString())
            }
            2 -> {
                // With no draft in progress, the chunk is dropped and neither the draft nor the UI
                // state changes.
                val current = (target as ChatViewModel).draft ?: return
                val updated = current.copy(
                    content = current.content + (value as String),
                    isStreaming = true
                )
                target.draft = updated
                val uiStateFlow = target.uiState
                val currentState = uiStateFlow.value
                val sessionId = context as String
                // The list is rebuilt from the repository on every chunk with the updated draft
                // appended last, so three stored messages become four items.
                val persisted = target.chatRepository
                    .getMessages(sessionId)
                    .map(MessageItemMapper::toChatItem)
                uiStateFlow.value = currentState.copy(
                    messages = persisted + listOf(updated)
                )
            }
            else -> (target as FlowCollector<Any?>)
                .emit(DashboardOverviewState(DashboardViewModel.toCardState(value as NodeState)))
        }
    }
}
