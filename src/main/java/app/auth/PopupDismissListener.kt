package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.widget.PopupWindow

// forgets the shell's session popup once it closes, unless a newer one replaced it
class PopupDismissListener(
    private val activity: ShellActivity,
    private val popup: PopupWindow,
) : PopupWindow.OnDismissListener {
    override fun onDismiss() {
        if (activity.sessionPopup === popup) activity.sessionPopup = null
    }
}
