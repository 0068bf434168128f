package app.auth

/** Sends user message [messageId] again, e.g. after its send failed. */
class ResendMessageLambda(private val viewModel: ShellChatViewModel, private val messageId: String) {
    suspend fun invoke() {
        viewModel.chatRepository.resendMessage(messageId)
    }
}
