/*
 * Stops the SSH service if the state says it is running, and otherwise starts it on desiredPort.
 * It then waits, refreshes the status, and finally clears busy while surfacing any error the
 * service reported. Any exception clears busy and records its message instead.
 */
package app.ssh.ui

import ai.galdenix.agentclaw.service.ssh.SshForegroundService
import android.content.Intent
import app.di.AppContainer

class SshServiceToggleCoroutine(
    private val viewModel: SshViewModel,
    private val desiredPort: Int
) {
    suspend fun run() {
        val state = viewModel.state
        state.value = try {
            if (state.value.running) {
                val appContext = AppContainer.sshController().appContext
                appContext.stopService(Intent(appContext, SshForegroundService::class.java))
            }
            else {
                AppContainer.sshController().start(desiredPort)
            }
            // running is read again here, before refreshStatus runs, so it still holds the
            // pre-toggle value: 500 ms after a stop, 2000 ms after a start. Thread.sleep blocks
            // the thread the coroutine runs on.
            Thread.sleep(if (state.value.running) 500L else 2000L)
            viewModel.refreshStatus()
            // busy is cleared on the state as it stands after refreshStatus; a failed start shows why.
            state.value.copy(busy = false, error = SshForegroundService.error)
        }
        catch (t: Throwable) {
            state.value.copy(
                busy = false,
                error = t.message,
            )
        }
    }
}
