/*
 * Opens one MMKV key-value store under a fixed ID, in single-process mode. openIdentityStore
 * initializes MMKV first, so callers need no separate setup call. The volatile flag plus a second
 * check under the lock makes MMKV.initialize run once per process.
 */
package app.identity

import android.content.Context
import com.tencent.mmkv.MMKV

object NodeIdentityStore {
    @Volatile
    private var initialized: Boolean = false

    fun initialize(context: Context) {
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            MMKV.initialize(context.applicationContext)
            initialized = true
        }
    }

    fun openIdentityStore(context: Context): MMKV {
        initialize(context)
        // A null store from mmkvWithID becomes an IllegalArgumentException carrying the message
        // below.
        return requireNotNull(
            MMKV.mmkvWithID("openclaw_node_identity", MMKV.SINGLE_PROCESS_MODE)
        ) { "Failed to open MMKV store: openclaw_node_identity" }
    }

    // Other callers reach the same object and opener under these names.
    val instance: NodeIdentityStore get() = this
    fun onStoreOpened(context: Context): MMKV = openIdentityStore(context)

}
