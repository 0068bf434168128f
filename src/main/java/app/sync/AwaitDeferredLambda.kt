/*
 * Private extension property that yields a suspend lambda awaiting the deferred.
 */
package app.sync

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

private val CompletableDeferred<Any?>.awaitCompletable: suspend (CoroutineScope) -> Any? get() = { this.await() }
