/*
 * Switches the repository to the session with the given key.
 */
package app.chat2

internal suspend fun switchSession(viewModel: SyncedChatViewModel, sessionKey: String) {
    viewModel.repository.switchSession(sessionKey)
}
