/*
 * Publishes a set of table names to the client's flow h, then passes the matching names on to each
 * registered observer whose a is not a u_2. The observer list is copied while holding tracker.e,
 * so the callbacks run without that lock. Names are matched without regard to case.
 */
package androidx.room

import kotlin.concurrent.withLock

internal suspend fun s(tableNames: Array<out String>, client: v_2) {
    val names = tableNames.toSet()
    // MutableSharedFlow.emit suspends until current subscribers take the value, so observers are
    // reached only after that.
    client.h.emit(names)
    val tracker = client.b
    val observers = tracker.e.withLock { tracker.d.values.toList() }
    for (observer in observers) {
        // Invalidations received from another instance are not broadcast again.
        if (observer.a is u_2) {
            continue
        }
        // For example, names {"USER"} and c ["user","post"] give {"user"}, using c's own spelling.
        // An empty c gives nothing, so that observer is skipped.
        val invalidated: Set<String> = when (observer.c.size) {
            0 -> emptySet()
            1 -> {
                val containsFirstTable = names.any { it.equals(observer.c[0], ignoreCase = true) }
                // With a single entry in c, a match passes d through unchanged rather than the
                // matched name.
                if (containsFirstTable) observer.d else emptySet()
            }
            else -> {
                names.fold(mutableSetOf<String>()) { set, name ->
                    for (table in observer.c) {
                        if (table.equals(name, ignoreCase = true)) {
                            set.add(table)
                            break
                        }
                    }
                    set
                }
            }
        }
        if (invalidated.isNotEmpty()) {
            observer.a.a(invalidated)
        }
    }
}
