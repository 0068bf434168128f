/*
 * Dismisses the shown notice, then asks the repository to reconnect.
 */
package app.chat2

internal suspend fun reconnectRepository(viewModel: SyncedChatViewModel) {
    viewModel.repository.dismissNotice()
    viewModel.repository.reconnect()
}
