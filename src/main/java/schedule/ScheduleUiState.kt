/*
 * Screen state: the selected filter, the summary, and the tasks shown.
 */
package schedule

data class ScheduleUiState(
  val filter: ScheduleFilter,
  val summary: ScheduleSummaryUiState,
  val tasks: List<ScheduledTaskUiModel>
)
