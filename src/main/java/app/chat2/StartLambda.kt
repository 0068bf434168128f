package app.chat2

internal suspend fun connectRepository(viewModel: TerminalViewModel) {
    viewModel.repository.startNewSession()
}
