/*
 * Gives one function object several unrelated behaviours, chosen by an integer selector and
 * applied to a stored target. Each branch casts the target and the argument to the types it
 * expects, so a selector paired with the wrong target or argument fails with ClassCastException
 * only when invoked. Depending on the branch, the result is Unit, a summary string or a label
 * string. Any selector outside 0 to 4 takes the producer branch.
 */
package app.chat.util

import ai.galdenix.agentclaw.ui.search.ChatSearchActivity
import ai.galdenix.agentclaw.ui.splash.SplashActivity
import android.app.Activity
import android.content.Intent
import chat.AssistantMessageItem
import chat.Labeled
import chat.ToolCallMessageItem
import chat.ToolTextMessageItem
import chat.UserMessageItem
import kotlinx.coroutines.channels.ProducerScope
import launch.DestinationRunnable
import ads.NavDestination
import options.LabeledOptionsAdapter
import schedule.ScheduleFragment
import schedule.ScheduledTaskUiModel
import app.auth.ShellChatViewModel

/**
 * One callback shared by several call sites: [selector] picks the behaviour,
 * [target] is the object the chosen behaviour works on.
 */
class ClickCallback(
    @JvmField val target: Any,
    @JvmField val selector: Int,
) : (Any?) -> Any? {

    /**
     * The suppression covers the unchecked cast to ProducerScope<String> in the fallback branch.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? = when (selector) {
        0 -> { // ChatSearchActivity result listener
            val sessionKey = o as String
            (target as ChatSearchActivity).setResult(
                Activity.RESULT_OK,
                Intent().putExtra("extra_result_session_key", sessionKey),
            )
            // The result is set before finish so that it is delivered with the finished activity;
            // the branch returns finish's Unit.
            target.finish()
        }
        1 -> { // ShellChatViewModel message item summary
            val message = o as Labeled
            val chatViewModel = target as ShellChatViewModel
            // This when has no else, so it compiles only if these four types cover every Labeled;
            // content is summarised by unsigned hex hash and length, so a hashCode of -1 prints as
            // ffffffff.
            when (message) {
                is UserMessageItem -> "user(id=${message.id},hash=${message.content.hashCode().toUInt().toString(16)},len=${message.content.length},stream=${message.isStreaming},status=${message.sendStatus})"
                is AssistantMessageItem -> "assistant(id=${message.itemId},hash=${message.content.hashCode().toUInt().toString(16)},len=${message.content.length},stream=${message.isStreaming})"
                is ToolTextMessageItem -> "toolText(id=${message.itemId},parent=${message.parentMessageId},hash=${message.content.hashCode().toUInt().toString(16)},len=${message.content.length},stream=${message.isStreaming})"
                is ToolCallMessageItem -> "toolCall(id=${message.itemId},parent=${message.parentMessageId},call=${message.tool.toolCallId},name=${message.tool.name},done=${message.tool.completed},stream=${message.isStreaming})"
            }
        }
        2 -> { // ScheduleFragment: continue the chat from a scheduled task
            val task = o as ScheduledTaskUiModel
            val shellViewModel = (target as ScheduleFragment).shellViewModel.value
            // The text passed as the session title is built from the task's title, summary,
            // schedule text and next run time, and the task id is reused as the conversation id.
            val sessionTitle = "请基于以下定时任务继续协助我：任务名=${task.title}；描述=${task.summary}；执行计划=${task.scheduleText}；下次执行=${task.nextRunAt}。"
            shellViewModel.openChatSession(sessionTitle = sessionTitle, conversationId = task.id)
            // Unit makes the branch result independent of whatever openChatSession returns.
            Unit
        }
        3 -> { // SplashActivity navigation on the UI thread
            val destination = o as NavDestination
            (target as SplashActivity).runOnUiThread(DestinationRunnable(2, destination, target))
        }
        4 -> { // LabeledOptionsAdapter entry label
            // The same index must be valid for both options and getItem, or the lookup throws; the
            // result reads as the option, a colon, then the item's label.
            val index = o as Int
            "${(target as LabeledOptionsAdapter).options[index]}: ${target.getItem(index).label()}"
        }
        else -> { // forward the text to the producer
            val text = o as String
            (target as ProducerScope<String>).trySend(text).isSuccess
            Unit
        }
    }
}
