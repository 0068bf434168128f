package schedule

/**
 * Display-ready state of one scheduled task, with schedule and run times as preformatted strings
 * rather than timestamps.
 */
data class ScheduledTaskUiModel(
    val id: String,
    val title: String,
    val summary: String,
    val scheduleText: String,
    val status: TaskStatus,
    val lastRunAt: String,
    val nextRunAt: String,
    val enabled: Boolean
)
