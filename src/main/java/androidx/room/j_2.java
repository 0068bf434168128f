/*
 * Client-side Binder proxy for k_2. Each method writes the interface token k and its arguments
 * into a Parcel and sends it through the IBinder in field a, which must be set before any call.
 * Transaction codes are fixed: 1 for b, 2 for d and 3 for c. Parcels are recycled in finally, also
 * when transact throws.
 */
package androidx.room;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class j_2 implements k_2 {
    public IBinder a;

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.a;
    }

    /**
     * b waits for the reply; readException rethrows a remote failure here before the int result is
     * read.
     */
    @Override
    public final int b(i_2 callback, String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(k_2.k);
            data.writeStrongInterface(callback);
            data.writeString(name);
            this.a.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * c is sent with flag 1, FLAG_ONEWAY, so transact returns without waiting and no remote
     * exception comes back.
     */
    @Override
    public final void c(int clientId, String[] tables) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(k_2.k);
            data.writeInt(clientId);
            data.writeStringArray(tables);
            // One-way call: no reply parcel.
            this.a.transact(3, data, null, 1);
        } finally {
            data.recycle();
        }
    }

    /**
     * d waits for the reply only so that readException can surface a remote failure; it returns
     * nothing.
     */
    @Override
    public final void d(i_2 callback, int clientId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(k_2.k);
            data.writeStrongInterface(callback);
            data.writeInt(clientId);
            this.a.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
