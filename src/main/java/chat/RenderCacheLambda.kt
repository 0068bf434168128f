/*
 * For each message, gets its rendered text (cached or fresh) and stores a RenderEntry under a key
 * built from the itemId, the content hash and styleKey. A change of text or style therefore gets
 * its own entry.
 */
package chat

import android.content.Context
import app.menu.RenderEntry
import app.menu.RenderOptions
import kotlinx.coroutines.CoroutineScope

private class RenderCacheLambda(
    private val messages: List<AssistantMessageItem>,
    private val context: Context,
    private val styleKey: Int,
    private val renderOptions: RenderOptions
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        for (message in messages) {
            val spanned = MarkdownRenderer.renderMarkdown(context, message.itemId, message.content)
            // For example itemId "m1", content hash 123 and styleKey 2 give the key "m1:123:2".
            val cacheKey = buildString { append(message.itemId).append(':').append(message.content.hashCode()).append(':').append(styleKey) }
            if (MarkdownRenderer.resultCache.get(cacheKey) == null) {
                // If RenderEntry.create throws, nothing is stored and the error is dropped, so a
                // later pass tries again.
                runCatching {
                    MarkdownRenderer.resultCache.put(
                        cacheKey,
                        RenderEntry.create(spanned, renderOptions)
                    )
                }
            }
        }
    }
}
