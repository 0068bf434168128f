/*
 * Requests a login code. On success it starts a 120-second CountdownRunnable and keeps it in
 * host.countdownRunnable. On failure it restores the button and reports the message or a fallback.
 */
package app.account

import ai.galdenix.agentclaw.R
import android.widget.Button
import app.di.AppContainer

internal suspend fun requestCode(
    phone: String,
    host: AccountController,
    button: Button,
    errorSetter: (String) -> Unit
) {
    val result = AppContainer.apiClient().sendLoginCode(phone)
    if (result.isSuccess) {
        // Cancelling the previous countdown first keeps two runnables from updating the same
        // button.
        host.countdownRunnable?.let { host.countdownHandler.removeCallbacks(it) }
        val countdown = CountdownRunnable(120, button, host)
        host.countdownRunnable = countdown
        host.countdownHandler.post(countdown)
    }
    result.exceptionOrNull()?.let {
        button.isEnabled = true
        button.text = host.context.getString(R.string.account_today_send)
        errorSetter(it.message ?: host.context.getString(R.string.account_status_default))
    }
}
