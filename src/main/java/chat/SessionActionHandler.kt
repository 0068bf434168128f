/*
 * Handles an action on a chat session item. Action 0 switches to the session: if the session is
 * active, a confirmation dialog comes first, otherwise it is selected at once and the drawer
 * closes. Every other action value asks for confirmation before deleting.
 */
package chat

import ai.galdenix.agentclaw.R
import app.packages.DialogClickListener

import androidx.appcompat.app.AlertDialog

class SessionActionHandler(val activity: ChatActivity, val action: Int) : Function1<ChatSessionItem, Unit> {
    override fun invoke(session: ChatSessionItem) {
        // Any nonzero action value takes the delete branch, not only one specific code.
        if (action == 0) {
            val sessionId = session.id
            val isActive = activity.isSessionActive(sessionId)
            if (isActive) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.local_chat_switch_title)
                builder.setMessage(R.string.local_chat_switch_message)
                builder.setNegativeButton(android.R.string.cancel, null)
                // The switch happens only if the user confirms, through listener code 1 with the
                // session ID.
                builder.setPositiveButton(R.string.local_chat_switch_confirm, DialogClickListener(1, activity, sessionId))
                builder.show()
            } else {
                // The session is selected without closing the drawer, and then all drawers are
                // closed here.
                activity.selectSession(sessionId, closeDrawer = false)
                val drawerLayout = activity.binding.drawerLayout
                drawerLayout.closeDrawers()
            }
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.local_chat_delete_title)
            builder.setMessage(R.string.local_chat_delete_message)
            builder.setNegativeButton(android.R.string.cancel, null)
            // The delete listener receives the whole session item, not just its ID.
            builder.setPositiveButton(R.string.local_chat_delete_confirm, DialogClickListener(2, activity, session))
            builder.show()
        }
    }
}
