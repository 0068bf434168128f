package app.chat2

// Suspend block run against the view model's repository: calls dismissNotice(true)
// first when [clearFirst] is set, then sends [sessionKey] to openSession, which selects that session.
internal class SessionCommandLambda(
    private val clearFirst: Boolean,
    private val viewModel: SyncedChatViewModel,
    private val sessionKey: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Reset finishes before openSession runs, so the command is sent against the cleared
        // state.
        if (clearFirst) {
            viewModel.repository.dismissNotice(true)
        }
        viewModel.repository.openSession(sessionKey)
    }
}
