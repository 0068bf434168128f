package app.time

import java.time.LocalDate
import java.time.temporal.TemporalAdjusters

/** Day boundaries used to group dates. */
object DateBoundaries {
    /** The first day of [day]'s month. */
    @JvmStatic
    fun startOfMonth(day: LocalDate): LocalDate = day.with(TemporalAdjusters.firstDayOfMonth())
}
