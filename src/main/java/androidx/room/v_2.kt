/*
 * Holds shared state for one named instance: the application context, the tracker, scope d, flow h
 * and the u_2, t_2 and handler built from it. Those three are created last, so the fields they
 * read already exist.
 */
package androidx.room

import android.content.Context
import ipc.ConnectionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.concurrent.atomic.AtomicBoolean

class v_2(context: Context, name: String, invalidationTracker: InvalidationTracker) {
    val a = name
    val b = invalidationTracker
    val c: Context = context.applicationContext
    var f = 0
    var g: k_2? = null
    val d = invalidationTracker.a.coroutineScope
    /**
     * Starts true, so u_2 ignores invalidations until it is cleared.
     */
    val e = AtomicBoolean(true)

    val h = MutableSharedFlow<Set<String>>()
    val i = u_2(this, invalidationTracker.b)
    val j = t_2(this)
    val k = ConnectionHandler(this, 1)
}
