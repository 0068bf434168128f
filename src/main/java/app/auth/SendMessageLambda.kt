package app.auth

internal class SendMessageLambda(private val viewModel: ShellChatViewModel, private val content: String) {
    suspend fun invoke() {
        // Each sent message's content goes into its own "message:" tag.
        viewModel.exportWorkspaceArtifacts("message:$content")
    }
}
