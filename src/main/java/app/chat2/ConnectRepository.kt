/*
 * Starts a new chat session through the view model's repository.
 */
package app.chat2

internal suspend fun connectRepository(viewModel: SyncedChatViewModel) {
    viewModel.repository.startNewSession()
}
