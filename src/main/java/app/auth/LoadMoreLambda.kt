/*
 * Requests a page of 50 messages for the selected session, anchored at the first loaded message.
 * It does nothing when no session is selected, and it logs the skip when the view model is
 * generating.
 */
package app.auth

import ai.inmo.core_common.utils.Logger

internal class LoadMoreLambda(private val viewModel: ShellChatViewModel) {
    suspend fun invoke() {
        val state = viewModel.uiState.value
        if (state.isGenerating) {
            Logger.d("ShellChatTrace", "loadMoreSkipped session=${viewModel.chatRepository.selectedSessionId.value}, reason=vm_generating")
            return
        }
        val sessionId = viewModel.chatRepository.selectedSessionId.value ?: return
        // With messages indexed 120 to 169 loaded, the anchor is 120. With no messages loaded, -1
        // is passed.
        val oldestIndex = viewModel.chatRepository.messages.value.firstOrNull()?.messageIndex ?: -1
        viewModel.chatRepository.loadMessagesPage(sessionId, oldestIndex, 50)
    }
}
