/*
 * Handles three shell actions chosen by kind: kind 0 switches to the chat destination if needed
 * and syncs the session key with the given send flag on the IO scope, kind 1 opens the passed
 * session, and any other kind shows that session's actions.
 */
package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import chat.ChatSessionItem

class ShellCallback(
    private val activity: ShellActivity,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val shouldSend = value as Boolean
                // The destination is changed only when chat is not already current.
                if (activity.shellViewModel().uiState.value.currentDestination != ShellDestination.CHAT) {
                    activity.selectDestination(ShellDestination.CHAT)
                }
                val viewModel = activity.messageViewModel()
                viewModel.launchIo { viewModel.syncSessionKey(shouldSend) }
            }
            1 -> {
                val session = value as ChatSessionItem
                activity.openSession(session.id)
            }
            else -> {
                val session = value as ChatSessionItem
                activity.showSessionActions(session)
            }
        }
    }
}
