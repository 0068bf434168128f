/*
 * Binder interface with three calls; its descriptor k is the dotted name
 * androidx.room.IMultiInstanceInvalidationService, built by replacing each '$' with '.'.
 */
package androidx.room;

import android.os.IInterface;
import android.os.RemoteException;

public interface k_2 extends IInterface {
    public static final String k = "androidx$room$IMultiInstanceInvalidationService".replace('$', '.');

    int b(i_2 callback, String name) throws RemoteException;

    void c(int clientId, String[] tables) throws RemoteException;

    void d(i_2 callback, int clientId) throws RemoteException;
}
