/*
 * Keeps the UI state in step with one session's stored messages: each DAO emission is mapped to
 * domain messages and then to list items, and it is published with the current draft appended.
 */
package chat

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

class SessionMessagesObserver(private val vm: ChatViewModel, private val sessionId: String) {
    suspend fun observe() {
        vm.chatRepository.messageDao.getMessages(sessionId).asFlow()
            .map { entities -> entities.map { it.toDomain() } }
            .collectLatest { messages ->
                val items = messages.map { MessageItemMapper.toChatItem(it) }
                // The draft goes last, so a database emission during streaming keeps the reply
                // being built visible; a null draft adds nothing.
                val merged = items + listOfNotNull(vm.draft)
                vm.uiState.value = vm.uiState.value.copy(
                    selectedSessionId = sessionId,
                    messages = merged,
                    isLoading = false
                )
            }
    }
}
