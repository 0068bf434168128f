/*
 * Removes a session from the repository, then drops its key from both export state maps and from
 * entryModes, returning whatever that removal yields.
 */
package app.auth

internal class RemoveSessionLambda(private val viewModel: ShellChatViewModel, private val key: String) {
    suspend fun invoke(): Any? {
        viewModel.chatRepository.removeSession(key)
        viewModel.exportStatusByKey.emit(viewModel.exportStatusByKey.value - key)
        viewModel.exportedFlagByKey.emit(viewModel.exportedFlagByKey.value - key)
        return viewModel.entryModes.remove(key)
    }
}
