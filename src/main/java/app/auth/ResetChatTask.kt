package app.auth

// resets the selected chat session: its messages are cleared here and on the gateway
internal class ResetChatTask(private val viewModel: ChatViewModel2) {
    suspend fun invoke() {
        viewModel.chatRepository.clearMessages(keepExternalSystemMessages = false)
        viewModel.ensureFlagEntries()
    }
}
