/*
 * Holds an in-memory list of three preset tasks and exposes a filtered view of it as read-only UI
 * state. applyFilter rebuilds that state from the current task list through buildUiState, which
 * selects tasks by status and pairs them with summary counts. Changes to tasks do not reach
 * uiState until applyFilter runs again.
 */
package schedule

import ai.inmo.core_common.ui.viewModel.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ScheduledTaskViewModel : BaseViewModel() {

    /**
     * Public and mutable, but uiState reads it only through applyFilter.
     */
    @JvmField
    val tasks = MutableStateFlow<List<ScheduledTaskUiModel>>(
        listOf(
            ScheduledTaskUiModel(
                id = "task_morning_briefing",
                title = "晨间简报",
                summary = "每天 08:30 汇总天气、日历和待办事项",
                scheduleText = "每天 08:30",
                status = TaskStatus.RUNNING,
                lastRunAt = "今天 08:30",
                nextRunAt = "明天 08:30",
                enabled = true
            ),
            ScheduledTaskUiModel(
                id = "task_doc_digest",
                title = "文档摘要同步",
                summary = "每个工作日 18:00 汇总当天文档更新",
                scheduleText = "工作日 18:00",
                status = TaskStatus.PAUSED,
                lastRunAt = "昨天 18:00",
                nextRunAt = "已暂停",
                enabled = false
            ),
            ScheduledTaskUiModel(
                id = "task_weekly_review",
                title = "周报草稿",
                summary = "每周五自动整理工作记录，生成周报草稿",
                scheduleText = "每周五 17:00",
                status = TaskStatus.COMPLETED,
                lastRunAt = "上周五 17:00",
                nextRunAt = "本周五 17:00",
                enabled = true
            )
        )
    )

    /**
     * Seeded with the ALL filter, so uiState holds every task before any applyFilter call.
     */
    @JvmField
    val filterState = MutableStateFlow(
        buildUiState(tasks.value, ScheduleFilter.ALL)
    )

    /**
     * Read-only view over filterState; collectors see each applyFilter result.
     */
    val uiState: StateFlow<ScheduleUiState> = filterState.asStateFlow()

    fun applyFilter(filter: ScheduleFilter) {
        filterState.value = buildUiState(tasks.value, filter)
    }

    companion object {
    @JvmStatic
    fun buildUiState(
        list: List<ScheduledTaskUiModel>,
        filter: ScheduleFilter
    ): ScheduleUiState {
        // With the preset list, RUNNING keeps only task_morning_briefing, PAUSED only
        // task_doc_digest, and ALL keeps the list in its given order.
        val filtered = when (filter) {
            ScheduleFilter.ALL -> list
            ScheduleFilter.RUNNING -> list.filter { it.status == TaskStatus.RUNNING }
            ScheduleFilter.PAUSED -> list.filter { it.status == TaskStatus.PAUSED }
            ScheduleFilter.COMPLETED -> list.filter { it.status == TaskStatus.COMPLETED }
        }
        // Counts come from the unfiltered list, so they stay fixed across filters; with the sample
        // data, total 3, running 1, completed 1.
        val summary = ScheduleSummaryUiState(
            list.size,
            list.count { it.status == TaskStatus.RUNNING },
            list.count { it.status == TaskStatus.COMPLETED }
        )
        // If no task matches, tasks is empty but the summary still counts the whole list.
        return ScheduleUiState(
            filter = filter,
            summary = summary,
            tasks = filtered
        )
    }
    }
}
