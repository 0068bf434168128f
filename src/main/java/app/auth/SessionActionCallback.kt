package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import chat.ChatSessionItem

// an entry of a session's "more" menu; kind 1 asks to delete the session
class SessionActionCallback(
    private val activity: ShellActivity,
    private val session: ChatSessionItem,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 1) activity.showSessionActions(session)
    }
}
