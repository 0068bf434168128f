/*
 * Observes the DAO's sessions LiveData as a flow, passing it through TransformingFlow. Each
 * emission is handed to a new SessionListCollector. collectLatest cancels unfinished handling when
 * a newer list arrives, and observe suspends until its coroutine is cancelled.
 */
package chat

import ai.galdenix.agentclaw.domain.model.ChatSession

import androidx.lifecycle.asFlow

import flows.TransformingFlow

import kotlinx.coroutines.flow.collectLatest

internal class SessionsObserver(private val viewModel: ChatViewModel) {

    @Suppress("UNCHECKED_CAST")
    suspend fun observe() {
        val allSessions = viewModel.chatRepository.sessionDao.getAllSessions().asFlow()
        TransformingFlow(allSessions, 2)
            .collectLatest { sessions -> SessionListCollector(viewModel).collect(sessions as List<ChatSession>) }
    }
}
