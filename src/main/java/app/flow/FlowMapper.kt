/*
 * Merges the synced chat's ten separate flows into one ChatScreenState stream, so the screen
 * collects a single value instead of ten. Each collection subscribes to every flow in the array
 * and rebuilds the whole state whenever any of them emits.
 */
package app.flow

import ai.galdenix.agentclaw.domain.model.GeneratingPhase
import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.galdenix.agentclaw.domain.model.SyncedSession
import chat.ChatScreenState
import chat.ChatSessionItem
import chat.MessageItemMapper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

/**
 * Kind 3: the synced chat's ten flows, in app/chat2/SyncedChatViewModel's order (sessions, messages,
 * isGenerating, isLoading, errorMessage, connectionMessage, generatingPhase, canSend,
 * selectedSessionId, showExportSessionFilesButton), combined into one ChatScreenState.
 */
class FlowMapper(private val flows: Array<Flow<*>>, private val kind: Int) : Flow<ChatScreenState> {
    /**
     * The array is typed Flow<*>, so each slot is cast to the type its position stands for. A flow
     * placed in the wrong slot makes a cast fail at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<ChatScreenState>) {
        // Nothing is emitted until all ten flows have produced at least one value.
        combine(flows.toList()) { v ->
            ChatScreenState(
                sessions = (v[0] as List<SyncedSession>).map { ChatSessionItem(it.sessionKey, it.title, it.updatedAt) },
                messages = MessageItemMapper.toChatItems(v[1] as List<SyncedMessage>),
                isGenerating = v[2] as Boolean,
                isLoading = v[3] as Boolean,
                errorMessage = v[4] as String?,
                connectionMessage = v[5] as String?,
                generatingPhase = v[6] as GeneratingPhase,
                canSend = v[7] as Boolean,
                selectedSessionId = v[8] as String?,
                showExportSessionFilesButton = v[9] as Boolean,
            )
        }.collect(collector)
    }
}
