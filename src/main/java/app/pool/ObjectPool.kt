package app.pool

import pooled.PooledItem

/**
 * Simple implementation of an object pool. Spares expensive allocations at the expense of
 * maintaining a cache of objects.
 *
 * This class is not thread safe and objects from this pool should only ever be acquired and
 * released from the same thread.
 *
 * @param maxSize The maximum number of items that can be stored in the pool
 */
open class ObjectPool {
    /**
     * Works as a stack: slots below size hold pooled items, and every slot at or above size is
     * null.
     */
    private val pool: Array<Any?>
    private var size = 0

    // Creates a new pool with default size of 256
    constructor() {
        pool = arrayOfNulls(256)
    }

    constructor(maxSize: Int) {
        // A zero or negative size throws IllegalArgumentException.
        require(maxSize > 0) { "The max pool size must be > 0" }
        pool = arrayOfNulls(maxSize)
    }

    /**
     * Returns an instance.
     */
    open fun acquire(): Any? {
        var item: Any? = null
        // An empty pool returns null, so callers must create their own instance.
        if (size > 0) {
            val lastIndex = size - 1
            item = pool[lastIndex]
            // Clearing the slot means the pool keeps no reference to an item it has handed out.
            pool[lastIndex] = null
            size--
        }
        return item
    }

    /**
     * Release an instance to the pool.
     *
     * @param instance The instance to recycle
     */
    open fun recycle(instance: PooledItem) {
        if (size < pool.size) {
            pool[size] = instance
            size++
        }
    }

    /**
     * Release an instance to the pool.
     *
     * @param instance The instance to recycle
     * @return 返回`true`表示 [instance] 已被放入池中，返回`false`表示池已满，[instance] 未被放入池中
     */
    open fun release(instance: Any): Boolean {
        // The check uses identity (===), so an equal but distinct object is still accepted. Each
        // call scans all stored items.
        for (i in 0 until size) {
            if (pool[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }

        if (size < pool.size) {
            pool[size] = instance
            size++
            return true
        }
        // When the pool is full, the instance is not stored and false is returned.
        return false
    }
}
