/*
 * Logs timing and bind statistics for one render of the message list, then clears the fragment's
 * render trace if it is still the same one. It maps the list's visible positions onto the items
 * snapshot and counts assistant and tool items among them. The gaps are differences between the
 * constructor's timestamps and the moment run starts, so all of them must come from
 * SystemClock.elapsedRealtime. After a session switch with visible items, it also posts a
 * TraceReporter to the list.
 */
package app.chat

import ai.inmo.core_common.utils.Logger
import android.os.SystemClock
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.AssistantMessageItem
import chat.Labeled
import chat.ToolCallMessageItem
import chat.ToolTextMessageItem
import chat.UpgradeResult

class RenderTraceTask(
    val fragment: ChatFragment,
    val items: List<Labeled>,
    val sessionId: String,
    val commitTimeMs: Long,
    val submitTimeMs: Long,
    val firstDrawTimeMs: Long,
    val startTimeMs: Long,
    val scrollReason: ScrollReason,
    val itemCount: Int,
) : Runnable {
    override fun run() {
        val runStartMs = SystemClock.elapsedRealtime()
        val bindStats = fragment.messageAdapter.renderStats
        val renderTrace = fragment.renderTrace
        val layoutManager = fragment.binding.messageList.layoutManager as? LinearLayoutManager
        // Visible items are empty when the layout manager is not a LinearLayoutManager, or when
        // either visible position is NO_POSITION because nothing is laid out.
        val visibleItems = layoutManager?.let {
            val first = it.findFirstVisibleItemPosition()
            val last = it.findLastVisibleItemPosition()
            if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
                emptyList()
            } else {
                val start = first.coerceAtLeast(0)
                // The positions come from the live list, while items is a snapshot, so the end is
                // clamped. For example, visible positions 3..9 with 6 items give subList(3, 6),
                // and visible positions 7..9 give start 7 >= end 6, which is empty.
                val endExclusive = (last + 1).coerceAtMost(items.size)
                if (start >= endExclusive) emptyList() else items.subList(start, endExclusive)
            }
        } ?: emptyList()
        val count = items.size
        val submitToCommitMs = commitTimeMs - submitTimeMs
        val commitToFirstDrawMs = firstDrawTimeMs - commitTimeMs
        // This is measured up to when this task runs, not to a draw. For example, start 1000 and
        // run 1450 give 450.
        val totalToStableMs = runStartMs - startTimeMs
        Logger.d(
            "renderTrace session=${sessionId}, count=${count}, submitToCommitMs=${submitToCommitMs}, " +
                "commitToFirstDrawMs=${commitToFirstDrawMs}, totalToStableMs=${totalToStableMs}, " +
                "layoutPassCount=${renderTrace?.layoutPassCount ?: 0}, didAutoScroll=${renderTrace?.didAutoScroll ?: false}, " +
                "scrollReason=${scrollReason.name}, itemCountVisibleOnFirstDraw=${itemCount}, " +
                "visibleAssistantCount=${visibleItems.count { it is AssistantMessageItem }}, visibleToolCount=${visibleItems.count { it is ToolCallMessageItem || it is ToolTextMessageItem }}, " +
                "bubbleWidthPx=${fragment.messageAdapter.maxWidth}, " +
                "assistantBind=${bindStats.assistantBindCount}/${bindStats.assistantBindTotalMs}ms, " +
                "toolTextBind=${bindStats.toolTextBindCount}/${bindStats.toolTextBindTotalMs}ms, " +
                "toolCallBind=${bindStats.toolCallBindCount}/${bindStats.toolCallBindTotalMs}ms, " +
                "markdown=${bindStats.markdownCount}/${bindStats.markdownTotalMs}ms, " +
                "maxBindMs=${bindStats.bindMaxMs}"
        )
        // The upgrade counts use the same visible slice as the log line above.
        if (scrollReason == ScrollReason.SESSION_SWITCH && visibleItems.isNotEmpty()) {
            val upgradeScheduleTimeMs = SystemClock.elapsedRealtime()
            val upgradedAssistantCount = visibleItems.count { it is AssistantMessageItem }
            val upgradedToolCount = visibleItems.count { it is ToolTextMessageItem || it is ToolCallMessageItem }
            // Posting delays TraceReporter until the list's queue runs it, after this task has
            // returned.
            fragment.binding.messageList.post(
                TraceReporter(sessionId, upgradeScheduleTimeMs, UpgradeResult(upgradedAssistantCount, upgradedToolCount))
            )
        }
        // Only clear the trace if it was not replaced while this task was pending
        if (fragment.renderTrace === renderTrace) {
            fragment.renderTrace = null
        }
    }
}
