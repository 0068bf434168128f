/*
 * Scope whose close() cancels the context's Job, so it works with use { }.
 */
package scope

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CloseableCoroutineScope(override val coroutineContext: CoroutineContext) :
    AutoCloseable, CoroutineScope {
    override fun close() {
        coroutineContext.cancel()
    }
}
