/*
 * Creates a session with a fixed default title and switches the screen to it.
 */
package chat

class NewChatSessionLambda(private val viewModel: ChatViewModel) {
    suspend operator fun invoke() {
        val session = viewModel.chatRepository.createSession("新对话")
        viewModel.switchSession(session.id, false)
    }
}
