/*
 * Mutable holder for a context, its service connection and the currently bound service interface.
 */
package deviceid;

import deviceidservice.DeviceIdInterface;

import android.content.Context;

public final class DeviceIdHolder {
    public Context context;
    public DeviceIdServiceConnection connection;
    public DeviceIdInterface service;
}
