/*
 * Exposes one ChatScreenState StateFlow built from the repository's flows. It also exposes the
 * repository itself, so callers such as SessionCommandLambda can issue commands on it directly.
 */
package app.chat2

import ai.inmo.core_common.ui.viewModel.BaseViewModel
import androidx.lifecycle.viewModelScope
import app.di.AppContainer
import app.flow.FlowMapper
import app.sync.ChatSessionRepository
import chat.ChatScreenState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

// Combines the repository's flows into a single ChatScreenState, shared on
// viewModelScope while subscribed (5s stop timeout).
class SyncedChatViewModel : BaseViewModel() {
    val repository: ChatSessionRepository = AppContainer.chatSessionRepository

    val uiState: StateFlow<ChatScreenState>

    init {
        val flows: Array<Flow<*>> = arrayOf(
            repository.sessions,
            repository.messages,
            repository.isGenerating,
            repository.isLoading,
            repository.errorMessage,
            repository.connectionMessage,
            repository.generatingPhase,
            repository.canSend,
            repository.selectedSessionId,
            repository.showExportSessionFilesButton
        )

        // WhileSubscribed(5_000L) keeps the upstream collection alive for 5 s after the last
        // collector leaves, so a quick resubscribe reuses it. Until the first combined value
        // arrives, collectors see a default ChatScreenState().
        uiState = FlowMapper(flows, 3).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000L),
            ChatScreenState()
        )
    }
}
