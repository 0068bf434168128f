/*
 * Binder callback shared by two kinds of device-id holder: kind 0 fills a DeviceIdHolder, and any
 * other kind fills a DeviceIdClientHolder. On connect it turns the IBinder into a service
 * interface and stores it in the holder's service field. It uses the in-process object when
 * queryLocalInterface returns one of the expected type, and otherwise wraps the binder in a proxy.
 * On disconnect it sets that field to null. The constructor's int picks the branch, and the Object
 * must be the matching holder type or the casts throw ClassCastException.
 */
package deviceid;

import deviceidservice.DeviceIdConstants;
import deviceidservice.DeviceIdInterface;
import deviceidservice.DeviceIdServiceProxy;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import deviceidclient.DeviceIdClientHolder;

import deviceidfallback.DeviceIdFallbackConstants;
import deviceidfallback.DeviceIdFallbackInterface;
import deviceidfallback.DeviceIdFallbackProxy;

public final class DeviceIdServiceConnection implements ServiceConnection {
    /**
     * Picks the branch: 0 for DeviceIdHolder, anything else for DeviceIdClientHolder.
     */
    public final int kind;
    /**
     * Holder that receives the interface; its runtime type must match kind.
     */
    public final Object service;

    public DeviceIdServiceConnection(Object obj, int i) {
        this.kind = i;
        this.service = obj;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        switch (this.kind) {
            case 0:
                // Locks on this connection object while the interface is built and written into
                // the holder.
                synchronized (this) {
                    DeviceIdHolder deviceIdHolder = (DeviceIdHolder) this.service;
                    int i = DeviceIdConstants.code;
                    // Stays null when the binder is null, so a null binder leaves the holder with
                    // no service.
                    DeviceIdInterface deviceIdInterface = null;
                    if (iBinder != null) {
                        // Use the local implementation for an in-process binder, else wrap it in a proxy
                        IInterface queryLocalInterface = iBinder.queryLocalInterface("org.repackage.com.zui.deviceidservice.IDeviceidInterface");
                        if (queryLocalInterface != null && (queryLocalInterface instanceof DeviceIdInterface)) {
                            deviceIdInterface = (DeviceIdInterface) queryLocalInterface;
                        } else {
                            // The proxy gets the binder as its remote before being stored, so it
                            // is never stored without one.
                            DeviceIdServiceProxy deviceIdServiceProxy = new DeviceIdServiceProxy();
                            deviceIdInterface = deviceIdServiceProxy;
                            deviceIdServiceProxy.remote = iBinder;
                        }
                    }
                    deviceIdHolder.service = deviceIdInterface;
                    ((DeviceIdHolder) this.service).getClass();
                    ((DeviceIdHolder) this.service).getClass();
                }
                return;
            default:
                synchronized (this) {
                    DeviceIdClientHolder deviceIdClientHolder = (DeviceIdClientHolder) this.service;
                    int i2 = DeviceIdFallbackConstants.code;
                    // Same lookup as kind 0, but with the other descriptor and the fallback
                    // interface and proxy types.
                    Object fallbackService = null;
                    if (iBinder != null) {
                        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.zui.deviceidservice.IDeviceidInterface");
                        if (queryLocalInterface != null && (queryLocalInterface instanceof DeviceIdFallbackInterface)) {
                            fallbackService = (DeviceIdFallbackInterface) queryLocalInterface;
                        } else {
                            DeviceIdFallbackProxy deviceIdFallbackProxy = new DeviceIdFallbackProxy();
                            fallbackService = deviceIdFallbackProxy;
                            deviceIdFallbackProxy.remote = iBinder;
                        }
                    }
                    deviceIdClientHolder.service = fallbackService;
                    ((DeviceIdClientHolder) this.service).getClass();
                    ((DeviceIdClientHolder) this.service).getClass();
                }
                return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        switch (this.kind) {
            case 0:
                // The holder's service becomes null, so code reading it sees no bound service
                // until the next connect.
                DeviceIdHolder deviceIdHolder = (DeviceIdHolder) this.service;
                deviceIdHolder.service = null;
                deviceIdHolder.getClass();
                return;
            default:
                // Every non-zero kind lands here, so its service object must be a
                // DeviceIdClientHolder.
                DeviceIdClientHolder deviceIdClientHolder = (DeviceIdClientHolder) this.service;
                deviceIdClientHolder.service = null;
                deviceIdClientHolder.getClass();
                return;
        }
    }
}
