package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import androidx.activity.OnBackPressedDispatcher

// function references selected by kind
internal class ShellCallbackRef(
    private val kind: Int,
    private val receiver: Any
) : Function0<Any> {

    /**
     * Always selects kind 2, which refreshes the dispatcher's enabled callbacks.
     */
    internal constructor(dispatcher: OnBackPressedDispatcher) : this(2, dispatcher)

    override fun invoke(): Any {
        // kind decides how receiver is cast, so a receiver of the wrong type throws
        // ClassCastException; kinds 1 and 2 behave the same.
        return when (kind) {
            0 -> {
                val activity = receiver as ShellActivity
                // Kind 0 returns one of two strings, picked by current sidebar visibility.
                if (activity.binding.sidebar.visibility == android.view.View.VISIBLE) {
                    activity.getString(2131886770)
                } else {
                    activity.getString(2131886775)
                }
            }
            1 -> {
                (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
            }
            2 -> {
                (receiver as OnBackPressedDispatcher).updateEnabledCallbacks()
            }
            else -> {
                androidx.room.N_2.`_access$onClosed`(receiver as androidx.room.N_2)
            }
        }
    }
}
