package app.chat2

// Suspend block run against the view model's repository: calls dismissNotice(true)
// first when [clearFirst] is set, then sends [sessionKey] to openSession, which selects that session.
internal class SessionCommandLambda(
    private val clearFirst: Boolean,
    private val viewModel: SyncedChatViewModel,
    private val sessionKey: String
) : suspend () -> Unit {
    override suspend fun invoke() {
        // dismissNotice(true) finishes (stopping the shown reply) before openSession opens
        // [sessionKey].
        if (clearFirst) {
            viewModel.repository.dismissNotice(true)
        }
        viewModel.repository.openSession(sessionKey)
    }
}
