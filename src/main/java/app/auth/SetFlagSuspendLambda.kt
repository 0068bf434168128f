package app.auth

// marks the selected session's exported files as seen when the files dialog opens
internal class SetFlagSuspendLambda(private val viewModel: ChatViewModel2) {
    suspend fun invoke() {
        viewModel.setExportFlag(true)
    }
}
