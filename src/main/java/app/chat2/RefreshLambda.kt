package app.chat2

internal suspend fun reconnectRepository(viewModel: TerminalViewModel) {
    viewModel.repository.dismissNotice()
    viewModel.repository.reconnect()
}
