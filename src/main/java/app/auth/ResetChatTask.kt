package app.auth

// resets the selected chat session: its messages are cleared here and on the gateway
internal class ResetChatTask(private val viewModel: ShellChatViewModel) {
    suspend fun invoke() {
        viewModel.chatRepository.clearMessages(keepExternalSystemMessages = false)
        viewModel.ensureFlagEntries()
    }
}
