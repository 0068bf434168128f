package app.chat2

// Suspend block run against the view model's repository: calls resetState(true)
// first when [clearFirst] is set, then sends [sessionKey] to sendCommand, which selects that session.
internal class SessionCommandLambda(
    private val clearFirst: Boolean,
    private val viewModel: SyncedChatViewModel,
    private val sessionKey: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Reset finishes before sendCommand runs, so the command is sent against the cleared
        // state.
        if (clearFirst) {
            viewModel.repository.resetState(true)
        }
        viewModel.repository.sendCommand(sessionKey)
    }
}
