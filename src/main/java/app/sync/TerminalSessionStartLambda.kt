/*
 * Starts a local shell terminal for a controller. It first starts TerminalSessionService, then
 * builds a TerminalSession in the app files directory and publishes it, with a connected state,
 * through the controller's state holders. Any exception in these steps marks the state as
 * disconnected with the error text and stops the service again.
 */
package app.sync

import ai.galdenix.agentclaw.domain.model.TerminalSessionSpec
import ai.galdenix.agentclaw.service.terminal.TerminalSessionService
import terminal.TerminalSessionController
import android.content.Intent
import android.os.Build
import com.termux.terminal.TerminalSession
import kotlinx.coroutines.CoroutineScope

class TerminalSessionStartLambda(private val owner: TerminalSessionController, private val spec: TerminalSessionSpec) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
                val serviceIntent = Intent(owner.appContext, TerminalSessionService::class.java)
                // From API 26, startForegroundService is used, which obliges the service to call
                // startForeground shortly afterwards.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    owner.appContext.startForegroundService(serviceIntent)
                } else {
                    owner.appContext.startService(serviceIntent)
                }
                val cwdPath = owner.appContext.filesDir.absolutePath
                // A non-blank command runs via sh -c; for example "ls" gives [sh, -c, ls]. A blank
                // command opens an interactive shell.
                val args = if (spec.command.isNotBlank()) arrayOf("/system/bin/sh", "-c", spec.command) else arrayOf("/system/bin/sh")
                val env = arrayOf("HOME=${owner.appContext.filesDir.absolutePath}", "TERM=xterm-256color", "PATH=/system/bin:/system/xbin")
                val session = TerminalSession("/system/bin/sh", cwdPath, args, env, 2000, owner)
                owner.terminalSession.value = session
                owner.sessionState.value = owner.sessionState.value.copy(isStarting = false, connected = true, errorMessage = null, serviceRunning = true)
            }.onFailure { throwable ->
                owner.sessionState.value = owner.sessionState.value.copy(isStarting = false, connected = false, sessionExited = false, errorMessage = throwable.message ?: throwable.toString(), serviceRunning = false)
                // Stopping here keeps the service from running without a session.
                owner.appContext.stopService(Intent(owner.appContext, TerminalSessionService::class.java))
            }
    }
}
