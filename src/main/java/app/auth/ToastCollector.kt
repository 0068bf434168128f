/*
 * Shows each message it receives as a short toast on the given activity, for ShellEventCollector.
 */
package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.widget.Toast

internal class ToastCollector(
    private val activity: ShellActivity
) : suspend (String) -> Unit {
    override suspend fun invoke(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }
}
