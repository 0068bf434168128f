package schedule

/** Which tasks the schedule list shows. */
enum class ScheduleFilter { ALL, RUNNING, PAUSED, COMPLETED }
