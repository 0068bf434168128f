package app.auth

import schedule.ScheduleFragment

// Creates a new schedule fragment on each call
internal object ScheduleFragmentFactory : () -> ScheduleFragment {
    /**
     * Nothing is cached, so two calls never share a fragment.
     */
    override fun invoke(): ScheduleFragment = ScheduleFragment()
}
