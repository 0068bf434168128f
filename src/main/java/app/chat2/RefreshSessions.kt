package app.chat2

internal suspend fun refreshSessions(viewModel: TerminalViewModel) {
    viewModel.repository.refreshSessions(true)
}
