/*
 * Deletes a session from storage. When that session was the selected one, it clears the draft and
 * switches to the first remaining session in the current list. If no session is left, it cancels
 * loadJob and empties the selection and messages.
 */
package chat

class DeleteChatSessionLambda(
    private val viewModel: ChatViewModel,
    private val sessionId: String
) {

    suspend operator fun invoke() {
        viewModel.chatRepository.sessionDao.delete(sessionId)
        if (viewModel.uiState.value.selectedSessionId == sessionId) {
            viewModel.clearDraft()
            // uiState still lists the deleted session at this point, so it is filtered out before
            // a replacement is chosen.
            val updatedSessions = viewModel.uiState.value.sessions.filter { s: ChatSessionItem -> s.id != sessionId }
            val target: ChatSessionItem? = updatedSessions.firstOrNull()

            if (target != null) {
                viewModel.switchSession(target.id, false)
            } else {
                viewModel.loadJob?.cancel()
                viewModel.uiState.value = viewModel.uiState.value.copy(selectedSessionId = null, messages = emptyList())
            }
        }
    }
}
