package app.auth

internal class SendMessageLambda(private val viewModel: ChatViewModel2, private val content: String) {
    suspend fun invoke() {
        // Each sent message's content goes into its own "message:" tag.
        viewModel.exportWorkspaceArtifacts("message:$content")
    }
}
