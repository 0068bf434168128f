/*
 * Private suspend lambda that waits for a completable deferred's result.
 */
package app.sync

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

private val CompletableDeferred<Any?>.awaitWsCompletable: suspend (CoroutineScope) -> Any?
    get() = { this.await() }
