package app.chat2

internal suspend fun sendChatMessage(viewModel: TerminalViewModel, text: String) {
    viewModel.repository.loadMessages(text, null)
}
