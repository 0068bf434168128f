package app.chat2

internal suspend fun loadSessionMessages(viewModel: TerminalViewModel, keyId: String) {
    viewModel.repository.sendMessage(keyId, null)
}
