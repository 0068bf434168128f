/*
 * Wraps a remote IBinder; asBinder returns the remote field, null until assigned.
 */
package ipc;

import android.os.IBinder;

public final class BinderProxy implements RemoteService {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }
}
