/*
 * Binder endpoint for descriptor i_2.j that takes table-name arrays sent from another process and
 * runs s with them on v_2's scope d. Only FIRST_CALL_TRANSACTION is handled here; other codes go
 * to Binder's default handling.
 */
package androidx.room

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import kotlinx.coroutines.launch

class t_2(
    val a: v_2,
) : Binder(), i_2 {
    init {
        // Registering this lets queryLocalInterface return the object itself for callers in the
        // same process.
        attachInterface(this, i_2.j)
    }

    override fun a(tables: Array<out String>) {
        // launch returns at once, so the binder thread does not wait for the suspending emit.
        a.d.launch {
            s(tables, a)
        }
    }

    override fun asBinder(): IBinder = this

    @Throws(RemoteException::class)
    override fun onTransact(
        code: Int,
        data: Parcel,
        reply: Parcel?,
        flags: Int,
    ): Boolean {
        val descriptor = i_2.j
        if (code in (IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION)) {
            // enforceInterface throws if the caller wrote a different descriptor.
            data.enforceInterface(descriptor)
        }
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply?.writeString(descriptor)
            return true
        }
        return when (code) {
            IBinder.FIRST_CALL_TRANSACTION -> {
                val tables = data.createStringArray()
                a(tables!!)
                true
            }
            else -> super.onTransact(code, data, reply, flags)
        }
    }
}
