/*
 * Routes binder connection events to a target chosen by kind; only kind 2, a
 * CapabilityServiceConnector, is handled, and other kinds do nothing. On connect it stores a
 * service handle and resets retries, and on disconnect it clears the handle and schedules a retry.
 */
package ipc

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import app.account.CapabilityServiceConnector

/** 按 kind 分派到不同绑定目标的 ServiceConnection */
class BoundServiceConnection(
    private val target: Any,
    private val kind: Int   // 2=CapabilityService
) : ServiceConnection {
    /**
     * Android delivers this on the main thread.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        when (kind) {
            2 -> {
                val connector = target as CapabilityServiceConnector
                val svc = if (service != null) {
                    // When queryLocalInterface yields a RemoteService it is used as is; otherwise
                    // the raw binder is wrapped in a BinderProxy.
                    val local = service.queryLocalInterface("ai.galdenix.agentclaw.capability.ICapabilityService")
                    if (local is RemoteService) local else BinderProxy().also { it.remote = service }
                } else null
                connector.serviceHandle = svc
                connector.retryCount = 0
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        when (kind) {
            2 -> {
                val connector = target as CapabilityServiceConnector
                connector.serviceHandle = null
                connector.scheduleRetry()
            }
        }
    }
}
