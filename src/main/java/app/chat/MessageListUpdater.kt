/*
 * A Runnable that commits a rendered message list. It records the commit time, scrolls to the
 * bottom at once if asked, then passes the messages and timings to ChatFlowBlock once the list is
 * ready.
 */
package app.chat

import android.os.SystemClock
import app.view.walk.ViewUtils

internal class MessageListUpdater(
    private val scrollToBottom: Boolean,
    private val fragment: ChatFragment,
    private val messages: List<Any>,
    private val sessionId: String,
    private val submitStartMs: Long,
    private val renderStartMs: Long,
    private val scrollReason: ScrollReason,
) : Runnable {
    override fun run() {
        // Read before any scrolling, so commitTimeMs marks the moment this runnable began.
        val commitTimeMs = SystemClock.elapsedRealtime()
        if (scrollToBottom) {
            // When renderTrace is null, only the scroll happens.
            fragment.renderTrace?.didAutoScroll = true
            fragment.scrollToBottom()
        }
        val recyclerView = fragment.binding.messageList
        // The rest of the update is deferred until the list is ready, carrying submitStartMs, renderStartMs
        // and scrollReason unchanged.
        ViewUtils.postWhenReady(
            recyclerView,
            ChatFlowBlock(
                recyclerView = recyclerView,
                fragment = fragment,
                messages = messages,
                sessionId = sessionId,
                commitTimeMs = commitTimeMs,
                submitStartMs = submitStartMs,
                renderStartMs = renderStartMs,
                scrollReason = scrollReason,
            ),
        )
    }
}
