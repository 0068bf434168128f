package app.pool

/**
 * Synchronized implementation of [ObjectPool]. The only change is to make [acquire]
 * and [release] synchronized.
 */
class SynchronizedObjectPool : ObjectPool(12) {
    /**
     * A private lock means outside code cannot block these calls by synchronizing on the pool.
     */
    private val lock = Any()

    override fun acquire(): Any? {
        synchronized(lock) { return super.acquire() }
    }

    override fun release(instance: Any): Boolean {
        synchronized(lock) { return super.release(instance) }
    }
}
