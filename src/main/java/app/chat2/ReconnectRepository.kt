package app.chat2

internal suspend fun reconnectRepository(viewModel: TerminalViewModel) {
    viewModel.repository.resetState()
    viewModel.repository.reconnect()
}
