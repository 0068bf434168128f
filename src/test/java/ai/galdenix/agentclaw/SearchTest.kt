/*
 * Exercises the chat search screen that the shell opens for a result, seeding Room's synced
 * sessions and typing into the live activity. Sessions are inserted before the screen opens, each
 * keyed "key-" plus its title, and the adapter's current list is flattened into header and title
 * strings for comparison. Queries are answered asynchronously after typing, so every check waits
 * through idleUntil, which advances the main looper in 50 ms steps. One test hands the chosen
 * result back to the shell to prove that session opens in chat.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.data.local.db.AppDatabase
import ai.galdenix.agentclaw.data.local.db.SyncedSessionEntity
import ai.galdenix.agentclaw.ui.search.ChatSearchActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import app.auth.ShellDestination
import app.chat.util.DateHeader
import app.chat.util.ResultRow
import app.chat.util.SessionViewHolder
import app.di.AppContainer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/** The chat search opened from the shell, over the session titles cached in Room. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * Expected day groups and start-of-day times are computed in the device default zone.
     */
    private val zone = ZoneId.systemDefault()

    private fun idleUntil(done: () -> Boolean) {
        // At most 200 rounds, each advancing the looper 50 ms (10 s of simulated time) plus a
        // short real sleep for background threads; a timeout returns silently, leaving the next
        // assertion to fail.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
    }

    /**
     * Keys derive from titles, so titles must be unique within a test or upsertAll replaces the
     * earlier row.
     */
    private fun insert(vararg sessions: Pair<String, Long>) = runBlocking {
        AppDatabase.getInstance(ApplicationProvider.getApplicationContext()).syncedSessionDao()
            .upsertAll(sessions.map { (title, at) -> SyncedSessionEntity("key-$title", title, at, null) })
    }

    /**
     * Midnight of the day as epoch millis; subtracting 1 gives the last instant of the previous
     * day.
     */
    private fun startOf(day: LocalDate) = day.atStartOfDay(zone).toInstant().toEpochMilli()

    /**
     * Kept so the shell can later receive the result for the exact intent it started.
     */
    private lateinit var started: Intent

    private fun openSearch(): Pair<ShellActivity, ChatSearchActivity> {
        val shell = startShell()
        shell.binding.searchButton.performClick()
        // Robolectric records the start for result without launching it, so the search activity is
        // built here from that intent.
        started = shadowOf(shell).nextStartedActivityForResult.intent
        assertEquals(ChatSearchActivity::class.java.name, started.component!!.className)
        return shell to Robolectric.buildActivity(ChatSearchActivity::class.java, started).setup().get()
    }

    /** Types [query] and waits past the debounce until the shown state answers it. */
    private fun type(search: ChatSearchActivity, query: String, shown: () -> Boolean) {
        search.binding.searchInput.setText(query)
        idleUntil(shown)
    }

    /** The list as shown: "# label" for a header, the title of a row. */
    private fun rows(search: ChatSearchActivity) = search.adapter.currentList.map {
        if (it is DateHeader) "# ${it.title}" else (it as ResultRow).title.toString()
    }

    @Test
    fun typedQueryFindsTitlesAndTheTappedResultOpensInTheShell() {
        val now = System.currentTimeMillis()
        // Weekly report lacks "plan", so two titles match, each under its own header (Today,
        // Older): four rows in all.
        insert("Weekly report" to now - 60_000, "Trip plan" to now - 120_000, "Plan B" to startOf(LocalDate.now(zone).minusYears(1)))
        val (shell, search) = openSearch()
        type(search, "plan") { rows(search).size == 4 }
        assertEquals(listOf("# Today", "Trip plan", "# Older", "Plan B"), rows(search))
        assertEquals(View.VISIBLE, search.binding.resultList.visibility)
        assertEquals(View.GONE, search.binding.statusText.visibility)
        assertEquals(View.VISIBLE, search.binding.clearQueryButton.visibility)
        idleUntil { search.binding.resultList.findViewHolderForAdapterPosition(1) != null }
        val row = search.binding.resultList.findViewHolderForAdapterPosition(1) as SessionViewHolder
        val title = row.binding.title.text as Spanned
        val highlight = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        // In "Trip plan" the query "plan" covers characters 5 until 9, and exactly one span marks
        // it.
        assertEquals(5, title.getSpanStart(highlight))
        assertEquals(9, title.getSpanEnd(highlight))
        assertEquals(ContextCompat.getColor(search, R.color.primary), highlight.foregroundColor)
        row.binding.clickArea.performClick()
        // Tapping a row finishes search with RESULT_OK and the session key under
        // extra_result_session_key.
        assertTrue(search.isFinishing)
        val result = shadowOf(search)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("key-Trip plan", result.resultIntent.getStringExtra("extra_result_session_key"))
        // Delivering that result to the shell must switch it to CHAT and select the session.
        shadowOf(shell).receiveResult(started, result.resultCode, result.resultIntent)
        idleUntil { shell.messageViewModel().uiState.value.selectedSessionId == "key-Trip plan" }
        assertEquals(ShellDestination.CHAT, shell.shellState.currentDestination)
        assertEquals("key-Trip plan", shell.messageViewModel().uiState.value.selectedSessionId)
    }

    @Test
    fun resultsGroupByTodayMondayWeekAndFirstOfMonth() {
        val today = LocalDate.now(zone)
        val monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
        val first = today.withDayOfMonth(1)
        // The expected group of a day by the rule: today, since Monday, since the 1st, older.
        fun group(day: LocalDate) = when {
            day == today -> "Today"
            !day.isBefore(monday) -> "This week"
            !day.isBefore(first) -> "This month"
            else -> "Older"
        }
        // Pairs straddle each boundary, such as the start of Monday and 1 ms before it; on a
        // Monday or the 1st several share a group, which the expected list handles by grouping
        // with the same rule.
        val times = linkedMapOf(
            "t now" to System.currentTimeMillis(),
            "t today start" to startOf(today),
            "t monday start" to startOf(monday),
            "t sunday end" to startOf(monday) - 1,
            "t first start" to startOf(first),
            "t month before" to startOf(first) - 1,
        )
        insert(*times.toList().toTypedArray())
        val (_, search) = openSearch()
        // Every title begins with "t ", so the query matches all six rows.
        type(search, "t ") { search.adapter.currentList.count { it is ResultRow } == 6 }
        // Newest first, with groups in order of first appearance, which is how headers and rows
        // are expected on screen.
        val expected = times.entries.sortedByDescending { it.value }.groupBy({ group(dayOf(it.value)) }, { it.key })
        assertEquals(expected.flatMap { (label, titles) -> listOf("# $label") + titles }, rows(search))
    }

    private fun dayOf(at: Long) = Instant.ofEpochMilli(at).atZone(zone).toLocalDate()

    @Test
    fun percentAndUnderscoreMatchLiterally() {
        val now = System.currentTimeMillis()
        // Each decoy tests a LIKE wildcard: "500 offers" would match 50% if % were a wildcard,
        // "axb plan" would match a_b if _ were, and "cd" would match c\d if the backslash escaped.
        insert("50% off" to now, "500 offers" to now - 1, "a_b plan" to now - 2, "axb plan" to now - 3, "c\\d" to now - 4, "cd" to now - 5)
        val (_, search) = openSearch()
        for ((query, titles) in listOf("50%" to listOf("50% off"), "a_b" to listOf("a_b plan"), "c\\d" to listOf("c\\d"))) {
            // drop(1) skips the one Today header, since every row is seeded at about now.
            type(search, query) { rows(search).drop(1) == titles }
            assertEquals(titles, rows(search).drop(1))
        }
    }

    @Test
    fun emptyErrorClearedQueryAndClearedHistoryStates() {
        val now = System.currentTimeMillis()
        insert("Trip plan" to now, "Weekly report" to now - 1)
        val (_, search) = openSearch()
        // A query with no matches hides the list and shows the empty message.
        type(search, "zzz") { search.binding.statusText.text.toString() == "No matching chats" }
        assertEquals("No matching chats", search.binding.statusText.text.toString())
        assertEquals(View.GONE, search.binding.resultList.visibility)
        search.binding.clearQueryButton.performClick()
        idleUntil { search.binding.resultList.visibility == View.VISIBLE }
        assertEquals("", search.binding.searchInput.text.toString())
        assertEquals(View.GONE, search.binding.clearQueryButton.visibility)
        assertEquals(listOf("# Today", "Trip plan", "Weekly report"), rows(search)) // a blank query lists all
        // Clearing history empties the cache, so the idle prompt replaces the list.
        search.binding.clearHistoryButton.performClick()
        idleUntil { search.binding.statusText.visibility == View.VISIBLE }
        assertEquals("Type to search your chat history", search.binding.statusText.text.toString())
        assertEquals(View.GONE, search.binding.resultList.visibility)
        // Dropping the table makes the next query throw, and the screen must show the SQLite
        // message rather than crash.
        AppDatabase.getInstance(search).openHelper.writableDatabase.execSQL("DROP TABLE synced_sessions")
        type(search, "trip") { search.binding.statusText.text.contains("no such table") }
        assertTrue(search.binding.statusText.text.toString(), search.binding.statusText.text.contains("no such table"))
    }
}
