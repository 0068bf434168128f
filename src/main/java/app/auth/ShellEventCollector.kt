package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import kotlinx.coroutines.flow.collectLatest

// show each emitted message as a toast
internal class ShellEventCollector(
    private val activity: ShellActivity
) {
    suspend operator fun invoke() {
        // Suspends as long as the calling scope lives; each message shows one toast.
        activity.messageViewModel().messageFlow.collectLatest(ToastCollector(activity))
    }
}
