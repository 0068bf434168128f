/*
 * Disables a button through a 60-second countdown shown in its label, then re-enables it.
 */
package app.account

import android.widget.Button
import kotlinx.coroutines.delay

suspend fun CountdownTask.run() {
    for (i in 60 downTo 1) {
        button.text = "${i}s"
        button.isEnabled = false
        delay(1000)
    }
    button.text = "获取验证码"
    button.isEnabled = true
}

class CountdownTask(val button: Button)
