package app.chat2

internal suspend fun switchSession(viewModel: TerminalViewModel, sessionKey: String) {
    viewModel.repository.switchSession(sessionKey)
}
