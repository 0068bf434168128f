package app.chat2

internal suspend fun reconnectRepository(viewModel: SyncedChatViewModel) {
    viewModel.repository.resetState()
    viewModel.repository.reconnect()
}
