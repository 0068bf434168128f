/*
 * Starts and binds a remote capability service. If binding throws, it schedules delayed retries on
 * the main thread, each with a longer delay. retryCount is only ever incremented, so at most five
 * retries are scheduled over the object's life.
 */
package app.account

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import ipc.RemoteService
import ui.dispatch.DispatchRunnable
import ipc.BoundServiceConnection

class CapabilityServiceConnector(
    val context: Context
) {
    var serviceHandle: RemoteService? = null
    var retryCount = 0
    val mainHandler = Handler(Looper.getMainLooper())

    val connection = BoundServiceConnection(this, 2)

    fun bindCapabilityService() {
        val intent = Intent("ai.galdenix.agentclaw.capability.BIND").apply {
            component = ComponentName(
                "ai.galdenix.agentclaw.capability",
                "ai.galdenix.agentclaw.capability.service.CapabilityService"
            )
        }

        // Any exception from startService is discarded, so the bind below is still attempted.
        runCatching {
            context.startService(intent)
        }

        val bindIntent = Intent("ai.galdenix.agentclaw.capability.BIND").apply {
            `package` = "ai.galdenix.agentclaw.capability"
        }

        // Only a thrown exception marks the Result as failed; a false return from bindService does
        // not schedule a retry.
        val bindResult = runCatching {
            context.bindService(bindIntent, connection, Context.BIND_AUTO_CREATE)
        }

        if (bindResult.isFailure) {
            scheduleRetry()
        }
    }

    // Exponential backoff starting at 1s, capped at 30s, at most 5 retries.
    fun scheduleRetry() {
        if (retryCount >= 5) return

        // retryCount 0 gives 1000 ms, 2 gives 4000 ms and 4 gives 16000 ms; the counter is
        // incremented only after the delay is computed.
        val delay = ((1 shl retryCount) * 1000L).coerceAtMost(30000L)
        retryCount++

        mainHandler.postDelayed(DispatchRunnable(this, 9), delay)
    }
}
