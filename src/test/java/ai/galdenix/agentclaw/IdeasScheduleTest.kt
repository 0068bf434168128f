/*
 * Robolectric tests for two shell destinations in the wide, tall window set by the Config
 * qualifiers. The first covers the ideas grid of TelvoRioFragment: it checks the adapter's items,
 * the grid's span lookup and real row positions, then taps an idea and expects the chat
 * destination with that idea's preset prompt and reply in AppContainer.syncedChatWsManager. The
 * second drives the schedule screen's filters, enable switches, add button and tab row through one
 * shared root view, reading titles and counts after each idle pass. It ends by continuing a task
 * in chat.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.ShellDestination
import app.di.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import telvorio.HeaderViewHolder
import telvorio.IdeaViewHolder
import telvorio.TelvoRioAdapter
import telvorio.TelvoRioFragment
import telvorio.TelvoRioHeaderItem
import telvorio.TelvoRioItem
import java.time.Duration

/** Jobs 8 and 9: the ideas and schedule destinations of the shell. */
// a large window: beside the sidebar (260 dp) the grid gets room, and every task row shows
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1024dp-h2000dp")
class IdeasScheduleTest {
    /**
     * The same bounded wait as the other test classes: up to 200 rounds of 50 ms looper time,
     * returning early once done holds.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
    }

    /**
     * A fixed 300 ms of looper time, used after clicks whose effect has no condition to wait on.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    private fun launch(): ShellActivity {
        return startShell().also { idle() }
    }

    /**
     * Finds a child by id, and the !! throws if the view is absent, so a missing view fails at the
     * lookup itself.
     */
    private fun <T : View> View.v(id: Int): T = findViewById<T>(id)!!

    /**
     * Reads the destination from the shell view model's state rather than from the fragment stack.
     */
    private fun current(shell: ShellActivity) = shell.shellViewModel().uiState.value.currentDestination

    @Test
    fun ideasGridGroupsTwentyIdeasAndATapOpensItsPresetChat() {
        val shell = launch()
        shell.binding.ideasTab.performClick()
        idle()
        val ideas = shell.supportFragmentManager.findFragmentByTag(ShellDestination.IDEAS.name) as TelvoRioFragment
        val grid = ideas.binding.recyclerView
        val items = (grid.adapter as TelvoRioAdapter).items
        assertEquals(20, items.count { it is TelvoRioItem })
        // five groups of 3, 6, 4, 5 and 2 ideas, each under its header
        assertEquals(listOf(0, 4, 11, 16, 22), items.indices.filter { items[it] is TelvoRioHeaderItem })
        assertEquals(25, items.size)
        assertEquals((1..20).map { "fancy_idea_$it" }, items.filterIsInstance<TelvoRioItem>().map { it.id })
        val layout = grid.layoutManager as GridLayoutManager
        assertEquals(2, layout.spanCount)
        // Position 3, the first group's third idea, has span 1 like any idea. It sits alone in its
        // row only because header 4 needs both spans and wraps to the next row.
        assertEquals(listOf(2, 1, 1, 1, 2), (0..4).map { layout.spanSizeLookup.getSpanSize(it) })

        // laid out: two ideas a row, a group's odd last idea alone, headers across the grid
        idleUntil { grid.findViewHolderForAdapterPosition(4) != null }
        fun row(position: Int) = grid.findViewHolderForAdapterPosition(position)!!.itemView
        assertEquals(row(1).top, row(2).top)
        assertTrue(row(3).top > row(1).top)
        assertEquals(row(1).left, row(3).left)
        assertTrue(row(4).top > row(3).top)
        // The header's width equals the grid's width minus its horizontal padding, so it spans
        // both columns.
        assertEquals(grid.width - grid.paddingLeft - grid.paddingRight, row(4).width)
        val cell = grid.findViewHolderForAdapterPosition(1) as IdeaViewHolder
        assertEquals((items[1] as TelvoRioItem).title, cell.binding.primaryText.text.toString())
        assertEquals(items[0].let { (it as TelvoRioHeaderItem).title }, (grid.findViewHolderForAdapterPosition(0) as HeaderViewHolder).binding.title.text.toString())

        // items[2] is the second idea of the first group, which is the cell at adapter position 2.
        val idea = items[2] as TelvoRioItem
        row(2).performClick()
        val chat = AppContainer.syncedChatWsManager
        // The wait is for two messages, the idea's preset prompt and its preset reply, and their
        // order is checked below.
        idleUntil { chat.messages.value.size >= 2 }
        assertEquals(ShellDestination.CHAT, current(shell))
        // The ideas fragment is hidden rather than removed, so it can still be found by its tag.
        assertTrue(shell.supportFragmentManager.findFragmentByTag(ShellDestination.IDEAS.name)!!.isHidden)
        assertEquals(listOf("user" to idea.presetUserPrompt, "assistant" to idea.presetAssistantReply),
            chat.messages.value.map { it.role to it.content })
        assertTrue(idea.presetAssistantReply.isNotBlank())
    }

    @Test
    fun scheduleFiltersCountsToggleTabsAndContinueInChat() {
        val shell = launch()
        shell.binding.navSchedule.performClick()
        idle()
        // Every lookup goes through this one root, so views that are bound again after each idle
        // pass are found fresh.
        val root = shell.supportFragmentManager.findFragmentByTag(ShellDestination.SCHEDULE.name)!!.requireView()
        fun text(id: Int) = root.v<TextView>(id).text.toString()
        val list = root.v<RecyclerView>(R.id.taskList)
        fun titles(): List<String> {
            idle()
            // Reads a view holder for every adapter position. This relies on the tall window
            // laying out all rows, because an unbound row would fail the !!.
            return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView.v<TextView>(R.id.titleLabel).text.toString() }
        }
        fun counts() = listOf(text(R.id.totalCountText), text(R.id.runningCountText), text(R.id.completedCountText))
        fun counts(total: Int, running: Int, completed: Int) = listOf(
            shell.getString(R.string.schedule_summary_total, total),
            shell.getString(R.string.schedule_summary_running, running),
            shell.getString(R.string.schedule_summary_completed, completed),
        )
        fun click(id: Int) = root.v<View>(id).performClick().also { idle() }

        assertEquals(listOf("晨间简报", "文档摘要同步", "周报草稿"), titles())
        // Three tasks in total, with one running and one completed, so the one left is paused.
        assertEquals(counts(3, 1, 1), counts())
        // filters narrow the list; the counts stay those of all tasks
        click(R.id.filterRunning)
        assertEquals(listOf("晨间简报"), titles())
        assertTrue(root.v<CompoundButton>(R.id.filterRunning).isChecked)
        click(R.id.filterPaused)
        assertEquals(listOf("文档摘要同步"), titles())
        click(R.id.filterCompleted)
        assertEquals(listOf("周报草稿"), titles())
        assertEquals(counts(3, 1, 1), counts())

        // enabling the paused task runs it; disabling the completed one pauses it
        click(R.id.filterAll)
        fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
        val toggle = row(1).v<CompoundButton>(R.id.taskEnabledSwitch)
        assertFalse(toggle.isChecked)
        // Turning the paused task on makes it running, so the running count goes from 1 to 2 and
        // its row shows a next run time.
        toggle.performClick()
        idle()
        assertEquals(counts(3, 2, 1), counts())
        assertEquals(shell.getString(R.string.schedule_status_running), row(1).v<TextView>(R.id.statusLabel).text.toString())
        assertEquals(shell.getString(R.string.schedule_next_run, "今天 21:00"), row(1).v<TextView>(R.id.taskNextRunText).text.toString())
        // Turning off the completed task pauses it: completed drops from 1 to 0 while running
        // stays at 2.
        row(2).v<CompoundButton>(R.id.taskEnabledSwitch).performClick()
        idle()
        assertEquals(counts(3, 2, 0), counts())
        click(R.id.filterPaused)
        assertEquals(listOf("周报草稿"), titles())
        // a new task goes first, paused, under the filter kept
        click(R.id.addButton)
        assertEquals(listOf("新建任务 4", "周报草稿"), titles())
        assertEquals(counts(4, 2, 0), counts())
        assertTrue(root.v<View>(R.id.emptyView).visibility == View.GONE)
        // No task is completed any more, so the completed filter leaves the list empty and the
        // empty view shows.
        click(R.id.filterCompleted)
        assertEquals(View.VISIBLE, root.v<View>(R.id.emptyView).visibility)

        // the tabs route to other destinations
        for ((tab, destination) in listOf(R.id.draftsTab to ShellDestination.CREATE, R.id.skillCenterTab to ShellDestination.PROFILE,
            R.id.chatTab to ShellDestination.CHAT, R.id.tasksTab to ShellDestination.SCHEDULE)) {
            click(tab)
            assertEquals(destination, current(shell))
        }

        // continue in chat: the shell shows the chat and the task goes out as a message
        click(R.id.filterAll)
        // With the new task first, position 1 is the first of the original tasks, whose id
        // task_morning_briefing is checked below.
        row(1).v<View>(R.id.taskActionButton).performClick()
        val chat = AppContainer.syncedChatWsManager
        idleUntil { chat.messages.value.isNotEmpty() }
        assertEquals(ShellDestination.CHAT, current(shell))
        assertEquals("task_morning_briefing", shell.shellViewModel().uiState.value.selectedTaskId)
        // single requires exactly one message: the user's task message, with no reply added.
        val sent = chat.messages.value.single()
        assertEquals("user", sent.role)
        assertTrue(sent.content.startsWith("请基于以下定时任务继续协助我：任务名=晨间简报；"))
    }
}
