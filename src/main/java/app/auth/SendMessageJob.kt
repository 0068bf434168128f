/*
 * Sends one chat message from a coroutine, first clearing the history except external system
 * messages when asked, then calls ensureFlagEntries.
 */
package app.auth

class SendMessageJob(
    private val clearFirst: Boolean,
    private val viewModel: ShellChatViewModel,
    private val message: String,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val chatRepository = viewModel.chatRepository
        if (clearFirst) {
            chatRepository.clearMessages(keepExternalSystemMessages = true)
        }
        chatRepository.sendMessage(message)
        viewModel.ensureFlagEntries()
    }
}
