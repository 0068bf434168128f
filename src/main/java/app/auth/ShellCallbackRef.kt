package app.auth

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.shell.ShellActivity

// function references selected by kind
internal class ShellCallbackRef(
    private val kind: Int,
    private val receiver: Any
) : Function0<Any> {

    override fun invoke(): Any {
        // kind decides how receiver is cast, so a receiver of the wrong type throws
        // ClassCastException.
        return when (kind) {
            0 -> {
                val activity = receiver as ShellActivity
                // Kind 0 returns one of two strings, picked by current sidebar visibility.
                if (activity.binding.sidebar.visibility == android.view.View.VISIBLE) {
                    activity.getString(R.string.shell_tooltip_hide_sidebar)
                } else {
                    activity.getString(R.string.shell_tooltip_show_sidebar)
                }
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
