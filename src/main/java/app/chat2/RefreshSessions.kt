/*
 * Asks the repository to refresh the session list, passing true.
 */
package app.chat2

internal suspend fun refreshSessions(viewModel: SyncedChatViewModel) {
    viewModel.repository.refreshSessions(true)
}
