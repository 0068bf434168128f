/*
 * Used as a coroutine block that suspends in repeatOnLifecycle. It starts a fresh StateCollector
 * each time the activity reaches STARTED and cancels it when the activity drops below STARTED.
 */
package app.chat.util

import ai.galdenix.agentclaw.ui.search.ChatSearchActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

/**
 * LifecycleCollector — runs [StateCollector] while the activity is at least started.
 */
class LifecycleCollector(
    val activity: ChatSearchActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(receiver: CoroutineScope) {
        activity.repeatOnLifecycle(
            Lifecycle.State.STARTED,
            StateCollector(
                activity,
            ),
        )
    }
}
