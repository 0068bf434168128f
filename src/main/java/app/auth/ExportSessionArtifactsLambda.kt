/*
 * Suspends while the chat view model exports workspace artifacts, passing the "session" argument.
 */
package app.auth

internal class ExportSessionArtifactsLambda(private val viewModel: ShellChatViewModel) {
    suspend fun invoke() {
        viewModel.exportWorkspaceArtifacts("session")
    }
}
