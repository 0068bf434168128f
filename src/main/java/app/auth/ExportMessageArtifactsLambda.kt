package app.auth

internal class ExportMessageArtifactsLambda(private val viewModel: ShellChatViewModel, private val messageId: String) {
    suspend fun invoke() {
        // Each message id goes into its own "message:" tag.
        viewModel.exportWorkspaceArtifacts("message:$messageId")
    }
}
