package app.agent.flow

import ai.galdenix.agentclaw.data.local.db.ChatMessageEntity
import ai.galdenix.agentclaw.data.local.db.ChatSessionEntity
import ai.galdenix.agentclaw.domain.model.NodeState
import app.auth.ShellUiState
import chat.ChatScreenState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each upstream value according to [kind] and forwards the result to [downstream].
 */
class NodeStateMapper(
    val downstream: FlowCollector<Any?>,
    val kind: Int
) : FlowCollector<Any?> {
    /**
     * The type value must have depends on kind, and a mismatch fails with ClassCastException. Any
     * other kind (0 and 6 too) takes the last branch and expects a list of session entities.
     */
    override suspend fun emit(value: Any?) = when (kind) {
        // No logs yield an empty string; otherwise there is one entry per line, so [a, b] becomes
        // "a\nb".
        1 -> downstream.emit(
            (value as NodeState).logs
                .takeIf { it.isNotEmpty() }
                ?.joinToString("\n")
                .orEmpty()
        )
        2 -> downstream.emit((value as ChatScreenState).messages)
        // Kinds 3 and 4 emit the same field.
        3 -> downstream.emit((value as ChatScreenState).selectedSessionId)
        4 -> downstream.emit((value as ChatScreenState).selectedSessionId)
        5 -> {
            val state = value as ShellUiState
            // Drafts and entry modes go downstream together as one Pair.
            downstream.emit(state.chatDrafts to state.chatEntryModes)
        }
        7 -> downstream.emit(
            (value as List<ChatMessageEntity>).map { entity ->
                entity.toDomain()
            }
        )
        else -> downstream.emit(
            (value as List<ChatSessionEntity>).map { entity ->
                entity.toDomain()
            }
        )
    }
}
