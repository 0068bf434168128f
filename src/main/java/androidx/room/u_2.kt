/*
 * Observer that forwards invalidated tables to b.g with id b.f. It does nothing while b.e is set,
 * and it logs a RemoteException instead of throwing it.
 */
package androidx.room

import android.os.RemoteException
import android.util.Log

class u_2(
    val b: v_2,
    tables: Array<String>,
) : m_2(tables) {
    override fun a(tables: Set<String>) {
        if (b.e.get()) {
            return
        }
        try {
            val callback = b.g
            if (callback != null) {
                callback.c(b.f, tables.toTypedArray())
            }
        } catch (ex: RemoteException) {
            Log.w("ROOM", "Cannot broadcast invalidation", ex)
        }
    }
}
