/*
 * Suspend lambda that awaits the deferred and wraps any thrown failure in a Result.
 */
package app.sync

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

private val CompletableDeferred<Any?>.awaitCompletableSafely: suspend (CoroutineScope) -> Result<Unit>
    get() = { runCatching { this.await(); Unit } }
