package app.coroutine

import kotlinx.coroutines.CompletableDeferred

/**
 * Suspends until completed; rethrows the exception if completed exceptionally.
 */
suspend fun CompletableDeferred<Any?>.AwaitDeferred(): Any? = await()
