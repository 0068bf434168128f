/*
 * Optionally turns sync on, then syncs immediately and ensures the view model's flag entries.
 */
package app.auth

internal class SyncStepLambda(private val enabled: Boolean, private val viewModel: ShellChatViewModel) {
    suspend fun invoke() {
        if (enabled) {
            // A false value leaves the sync setting unchanged rather than disabling it.
            viewModel.chatRepository.setSyncEnabled(true)
        }
        viewModel.chatRepository.syncNow()
        viewModel.ensureFlagEntries()
    }
}
