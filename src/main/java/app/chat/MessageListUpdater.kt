package app.chat

import android.os.SystemClock
import app.view.walk.ViewUtils

internal class MessageListUpdater(
    private val scrollToBottom: Boolean,
    private val fragment: ChatFragment,
    private val messages: List<Any>,
    private val key: String,
    private val startMs: Long,
    private val timeoutMs: Long,
    private val callback: ScrollCallback,
) : Runnable {
    override fun run() {
        // Taken before the optional scroll, so the time that scroll takes is included in the
        // timing passed on.
        val tickStart = SystemClock.elapsedRealtime()
        if (scrollToBottom) {
            // renderTrace may be null. The auto-scroll flag is recorded before the scroll.
            fragment.renderTrace?.didAutoScroll = true
            fragment.scrollToBottom()
        }
        val recyclerView = fragment.binding.messageList
        // The rest of the update is deferred until the list is ready, carrying startMs, timeoutMs
        // and callback unchanged.
        ViewUtils.postWhenReady(
            recyclerView,
            ChatFlowBlock(
                recyclerView = recyclerView,
                fragment = fragment,
                messages = messages,
                key = key,
                tickStart = tickStart,
                startMs = startMs,
                timeoutMs = timeoutMs,
                callback = callback,
            ),
        )
    }
}
