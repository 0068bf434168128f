package ipc

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import androidx.room.IMultiInstanceInvalidationService
import androidx.room.MultiInstanceInvalidationClient
import androidx.room.j_2
import app.account.CapabilityServiceConnector
import app.device.io.CapabilityServiceProxy
import app.device.io.ICapabilityService
import openid.OpenIdHolder
import openidcompat.IOpenIdServiceLegacy
import openidcompat.OpenIdLegacyProxy

/** 按 kind 分派到不同绑定目标的 ServiceConnection */
class BoundServiceConnection(
    private val target: Any,
    private val kind: Int   // 0=OpenId, 1=MultiInstanceInvalidation, 2=CapabilityService, 其他=LegacyOpenId
) : ServiceConnection {
    /**
     * Android delivers this on the main thread; kind 0 and the default branch differ only in
     * interface and proxy type.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        when (kind) {
            0 -> {
                val holder = target as OpenIdHolder
                holder.service = if (service != null) {
                    // A non-null local interface means the service is in-process; otherwise the
                    // raw binder is wrapped in a forwarding proxy.
                    val local = service.queryLocalInterface("com.heytap.openid.IOpenID")
                    if (local is IOpenIdService) local else OpenIdServiceProxy().also { it.remote = service }
                } else null
                // Wakes one thread waiting on holder.lock, even when service is null, so a waiter
                // is not left blocked.
                synchronized(holder.lock) { (holder.lock as Object).notify() }
            }
            1 -> {
                val client = target as MultiInstanceInvalidationClient
                var serviceRef: IMultiInstanceInvalidationService? = null
                if (service != null) {
                    // Used directly when the service is in-process; otherwise the binder is
                    // wrapped.
                    serviceRef = service.queryLocalInterface(IMultiInstanceInvalidationService.DESCRIPTOR) as? IMultiInstanceInvalidationService
                    serviceRef = serviceRef ?: j_2().also { it.a = service }
                }
                // Set before registering, so the service stays stored even if registration throws.
                client.service = serviceRef
                if (serviceRef != null) {
                    try {
                        // On RemoteException the client id is left unchanged and only a warning is
                        // logged.
                        client.clientId = serviceRef.registerCallback(client.callback, client.name)
                    } catch (e: RemoteException) {
                        Log.w("ROOM", "Cannot register multi-instance invalidation callback", e)
                    }
                }
            }
            2 -> {
                val connector = target as CapabilityServiceConnector
                val svc = if (service != null) {
                    val local = service.queryLocalInterface("ai.galdenix.agentclaw.capability.ICapabilityService")
                    if (local is ICapabilityService) local else CapabilityServiceProxy().also { it.remote = service }
                } else null
                connector.serviceHandle = svc
                // Reset on every connect, including one with a null binder.
                connector.retryCount = 0
            }
            else -> {
                val holder = target as OpenIdHolder
                holder.service = if (service != null) {
                    val local = service.queryLocalInterface("com.heytap.openid.IOpenID")
                    if (local is IOpenIdServiceLegacy) local else OpenIdLegacyProxy().also { it.remote = service }
                } else null
                synchronized(holder.lock) { (holder.lock as Object).notify() }
            }
        }
    }

    /**
     * Clears the stored handle so callers stop using a dead binder; nothing notifies holder.lock
     * here.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        when (kind) {
            0 -> (target as OpenIdHolder).service = null
            1 -> {
                val client = target as MultiInstanceInvalidationClient
                client.service = null
            }
            2 -> {
                val connector = target as CapabilityServiceConnector
                connector.serviceHandle = null
                // Only the capability service schedules a rebind after disconnect.
                connector.scheduleRetry()
            }
            else -> (target as OpenIdHolder).service = null
        }
    }
}
