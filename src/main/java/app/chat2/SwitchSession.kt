package app.chat2

internal suspend fun switchSession(viewModel: TerminalViewModel, keyId: String) {
    viewModel.repository.switchSession(keyId)
}
