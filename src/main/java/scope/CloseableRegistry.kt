/*
 * Keeps registered AutoCloseable objects in an ordered set under a lock. When the registry is
 * already marked closed, register closes the new object at once instead of storing it.
 */
package scope

import util.SyncLock

class CloseableRegistry {
    private val lock = SyncLock(19)

    /**
     * Volatile lets register read the flag outside the lock.
     */
    @Volatile
    private var closed = false
    private val entries: LinkedHashMap<String, AutoCloseable> =
        LinkedHashMap<String, AutoCloseable>()
    /**
     * Keeps insertion order and ignores duplicate registrations.
     */
    private val autoCloseables: LinkedHashSet<AutoCloseable> = LinkedHashSet<AutoCloseable>()

    fun register(closeable: AutoCloseable) {
        if (closed) {
            closeQuietly(closeable)
            return
        }
        synchronized(lock) {
            autoCloseables.add(closeable)
        }
    }

    companion object {
        fun closeQuietly(closeable: AutoCloseable?) {
            try {
                closeable?.close()
            } catch (e: Exception) {
                // Any Exception from close is rethrown wrapped in a RuntimeException.
                throw RuntimeException(e)
            }
        }
    }
}
