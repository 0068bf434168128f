/*
 * While the activity is at least STARTED, shows a random tip every three seconds after a first
 * three-second wait; stopping cancels the loop and restarting runs it again.
 */
package R

import ai.galdenix.agentclaw.ui.startup.StartupActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.delay

suspend fun StartupActivity.lifecycleTipsLauncher(tips: Array<String>) {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        delay(3_000)
        while (true) {
            // An empty tips array makes random() throw NoSuchElementException.
            binding.tipsText.text = "tips：" + tips.random()
            delay(3_000)
        }
    }
}
