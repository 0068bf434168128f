package schedule

/** State of a scheduled task; the list colours and labels each one. */
enum class TaskStatus { RUNNING, PAUSED, COMPLETED }
