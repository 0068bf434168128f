/*
 * Suspends until the wrapped deferred completes, then returns its value.
 */
package app.sync

import kotlinx.coroutines.CompletableDeferred

/**
 * Awaits the deferred result.
 */
internal class AwaitDeferredLambda2(
    private val deferred: CompletableDeferred<Any?>,
) {
    suspend operator fun invoke(): Any? = deferred.await()
}
