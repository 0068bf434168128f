package app.agent.flow

import ai.galdenix.agentclaw.data.local.db.ChatMessageEntity
import ai.galdenix.agentclaw.data.local.db.ChatSessionEntity
import ai.galdenix.agentclaw.domain.model.NodeState
import app.auth.ShellUiState
import chat.ChatScreenState
import di.AppContainer
import V0.E0_2
import V0.G0_2
import V0.e0_2
import V0.e_2
import V0.t0_2
import kotlinx.coroutines.flow.FlowCollector
import kotlin.NoWhenBranchMatchedException

/**
 * Maps each upstream value according to [kind] and forwards the result to [downstream].
 */
class NodeStateMapper(
    val downstream: FlowCollector<Any?>,
    val kind: Int
) : FlowCollector<Any?> {
    /**
     * The type value must have depends on kind, and a mismatch fails with ClassCastException. Any
     * kind outside 0 to 7 takes the last branch and expects a list of session entities.
     */
    override suspend fun emit(value: Any?) = when (kind) {
        // Kind 0 ignores the upstream value and emits the container's current items instead.
        0 -> downstream.emit(AppContainer.getInstance().getItems())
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
        6 -> when (val state = value as E0_2<*>) {
            is t0_2 -> throw state.b
            is e_2 -> downstream.emit(state.b)
            is e0_2, is G0_2 -> throw IllegalStateException(
                "This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542"
            )
            else -> throw NoWhenBranchMatchedException()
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
