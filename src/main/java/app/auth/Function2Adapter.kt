/*
 * Dispatches a two-argument callback by kind. Kind 0 opens a session action popup for a chat
 * session at an anchor view, and kind 1 switches a scheduled task on or off and refreshes the
 * filtered list. Kind 0 keeps at most one session popup by dismissing the stored one before
 * storing the new one. Kind 1 first rewrites the task list and then rebuilds the filter state from
 * it, so the visible list shows the change. Any other kind throws.
 */
package app.auth

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.view.View
import android.view.ViewGroup
import chat.ChatSessionItem
import kotlinx.coroutines.flow.update
import schedule.ScheduleFragment
import schedule.ScheduledTaskUiModel
import schedule.ScheduledTaskViewModel
import schedule.TaskStatus

/**
 * Two-argument function that performs one of several captured actions, selected by [kind].
 */
class Function2Adapter(
    @JvmField val captured: Any?,
    @JvmField val kind: Int,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? {
        // Kind 0 expects a session and an anchor view, and kind 1 a task and an enabled flag.
        return when (kind) {
            0 -> {
                val session = first as ChatSessionItem
                val anchor = second as View
                val activity = captured as ShellActivity
                // Dismissing the stored popup first keeps only one session popup open at a time.
                activity.sessionPopup?.dismiss()
                val popup = SessionPopupWindow(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
                popup.actionListener = SessionActionCallback(activity, session, 1)
                popup.setOnDismissListener(PopupDismissListener(activity, popup))
                popup.show(anchor)
                activity.sessionPopup = popup
                Unit
            }
            1 -> {
                val task = first as ScheduledTaskUiModel
                val enabled = second as Boolean
                val viewModel = (captured as ScheduleFragment).viewModel
                val taskId = task.id
                // update retries its lambda until its compare-and-set succeeds, so this mapping
                // may run more than once and must stay free of side effects.
                viewModel.tasks.update { tasks ->
                    tasks.map { item ->
                        if (item.id == taskId) {
                            // Enabling a PAUSED task makes it RUNNING, disabling always makes it
                            // PAUSED, and enabling any other status keeps it. For example, a
                            // PAUSED task with next run "已暂停" that is enabled becomes RUNNING with
                            // "今天 21:00".
                            var status = item.status
                            if (enabled && status == TaskStatus.PAUSED) {
                                status = TaskStatus.RUNNING
                            } else if (!enabled) {
                                status = TaskStatus.PAUSED
                            }
                            var nextRunAt = "已暂停"
                            if (enabled) {
                                // A paused placeholder is replaced by the default next run time.
                                nextRunAt = item.nextRunAt.takeUnless { it == "已暂停" } ?: "今天 21:00"
                            }
                            ScheduledTaskUiModel(
                                item.id,
                                item.title,
                                item.summary,
                                item.scheduleText,
                                status,
                                item.lastRunAt,
                                nextRunAt,
                                enabled,
                            )
                        } else {
                            item
                        }
                    }
                }
                // Reads the value after update so buildUiState sees the changed task, and keeps
                // the current filter.
                val tasks = viewModel.tasks.value
                viewModel.filterState.value = ScheduledTaskViewModel.buildUiState(tasks, viewModel.filterState.value.filter)
                Unit
            }
            else -> throw IllegalArgumentException("unknown kind $kind")
        }
    }
}
