/*
 * Sends the text through the repository, with null as second argument.
 */
package app.chat2

internal suspend fun sendChatMessage(viewModel: SyncedChatViewModel, text: String) {
    viewModel.repository.sendMessage(text, null)
}
