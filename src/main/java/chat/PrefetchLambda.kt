/*
 * Warms the renderer's cache: for each message in order, renders its content under its itemId
 * unless that key is already cached.
 */
package chat

import android.content.Context
import kotlinx.coroutines.CoroutineScope

private class PrefetchLambda(private val messages: List<AssistantMessageItem>,
                     private val context: Context
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        for (msg in messages) {
            if (MarkdownRenderer.renderCache.get(msg.itemId) == null) {
                MarkdownRenderer.renderMarkdown(context, msg.itemId, msg.content)
            }
        }
    }
}
