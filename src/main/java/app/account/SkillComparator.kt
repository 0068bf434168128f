/*
 * Compares SkillItem values in one of two ways. Mode 0 orders them by AccountController.sortKey.
 * Any other mode defers to a wrapped comparator and breaks ties by lowercased title.
 */
package app.account

import java.util.Comparator
import java.util.Locale
import kotlin.comparisons.compareValues

class SkillComparator(private val target: Any, private val sortMode: Int) : Comparator<SkillItem> {
    override fun compare(a: SkillItem, b: SkillItem): Int {
        // Mode 0 needs target to be an AccountController; any other mode, a SkillComparator.
        return when (sortMode) {
            0 -> {
                val host = target as AccountController
                compareValues(AccountController.sortKey(host, a), AccountController.sortKey(host, b))
            }
            else -> {
                // Wrapping a mode-0 comparator in this one gives sort-key order, with titles
                // deciding ties.
                var result = (target as SkillComparator).compare(a, b)
                if (result == 0) {
                    // Locale.ROOT keeps the lowercasing, and so the order, the same on every
                    // device locale.
                    result = compareValues(a.title.lowercase(Locale.ROOT), b.title.lowercase(Locale.ROOT))
                }
                result
            }
        }
    }
}
