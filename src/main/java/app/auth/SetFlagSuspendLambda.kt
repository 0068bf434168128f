package app.auth

// marks the selected session's exported files as seen when the files dialog opens
internal class SetFlagSuspendLambda(private val viewModel: ShellChatViewModel) {
    suspend fun invoke() {
        viewModel.setExportFlag(true)
    }
}
