/*
 * Returns the search tooltip string for kind 0 and the new-chat tooltip for every other kind, both
 * read from the activity's resources.
 */
package app.auth

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.shell.ShellActivity

class ContextStringSupplier(
    @JvmField val activity: ShellActivity,
    @JvmField val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> activity.getString(R.string.shell_tooltip_search)
            else -> activity.getString(R.string.shell_tooltip_new_chat)
        }
    }
}
