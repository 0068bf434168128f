package app.auth

// background work of the shell view model, picked by kind: 0 follows chat sync events, any other
// kind refreshes the token usage
class ShellIoTask(private val kind: Int, private val viewModel: ShellViewModel) : suspend () -> Unit {
    override suspend fun invoke() {
        when (kind) {
            0 -> SharedFlowCollectorLambda(viewModel)()
            else -> SkipTokenUsageRequest()()
        }
    }
}
