/*
 * Runs a once-per-second countdown on a button. While remaining is positive it shows the retry
 * text and reposts itself. At zero it restores the send label and clears host.countdownRunnable,
 * but only if that still refers to this instance.
 */
package app.account

import ai.galdenix.agentclaw.R
import android.widget.Button

class CountdownRunnable(
    private var remaining: Int,
    private val button: Button,
    private val host: AccountController
) : Runnable {
    override fun run() {
        if (remaining > 0) {
            button.isEnabled = false
            button.text = host.context.getString(R.string.account_today_retry, remaining)
            remaining--
            host.countdownHandler.postDelayed(this, 1000L)
        } else {
            button.isEnabled = true
            button.text = host.context.getString(R.string.account_today_send)
            if (host.countdownRunnable === this) {
                host.countdownRunnable = null
            }
        }
    }
}
