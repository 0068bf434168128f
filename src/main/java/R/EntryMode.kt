package R

import ai.galdenix.agentclaw.ui.startup.StartupActivity

/** The startup screen's completion step: kind 1 opens the shell, on the UI thread. */
class EntryMode(private val activity: StartupActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        if (kind == 1) activity.runOnUiThread { activity.navigateToShell() }
    }
}
