package app.chat

import android.os.SystemClock
import androidx.recyclerview.widget.RecyclerView
import chat.Labeled

/**
 * Runs once the list has laid out a submitted list: notes the first-draw time and the rows on
 * screen, then posts the trace report for that list.
 */
internal class ChatFlowBlock(
    private val recyclerView: RecyclerView,
    private val fragment: ChatFragment,
    private val messages: List<Any>,
    private val sessionId: String,
    private val commitTimeMs: Long,
    private val submitStartMs: Long,
    private val renderStartMs: Long,
    private val scrollReason: ScrollReason,
) : Runnable {
    override fun run() {
        val firstDrawMs = SystemClock.elapsedRealtime()
        recyclerView.post(
            RenderTraceTask(
                fragment,
                messages.filterIsInstance<Labeled>(),
                sessionId,
                commitTimeMs,
                submitStartMs,
                firstDrawMs,
                renderStartMs,
                scrollReason,
                recyclerView.childCount,
            ),
        )
    }
}
