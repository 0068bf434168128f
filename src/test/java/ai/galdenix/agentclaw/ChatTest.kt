/*
 * Robolectric tests that drive the shell's chat destination through its views against a
 * GatewayStandIn started fresh for each test. A test can seed sessions into the Room cache, then
 * opens the chat tab, acts on widgets and polls with idleUntil. It then checks three things: the
 * message adapter's list, the flows and cache of AppContainer.syncedChatWsManager, and the request
 * names the gateway records in received. Order matters: startGateway runs before openChat so the
 * port is stored first, seed runs before openChat so the first load sees the rows, and chat, items
 * and most manager reads only make sense after openChat.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.data.local.db.AppDatabase
import ai.galdenix.agentclaw.domain.model.ContentSegment
import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.galdenix.agentclaw.domain.model.SyncedSession
import ai.galdenix.agentclaw.domain.model.ToolCallUiModel
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Looper
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatFragment
import app.di.AppContainer
import app.sync.SyncedChatCache
import app.sync.GenerationTimeoutLambda
import chat.AssistantMessageItem
import chat.SessionItem
import chat.SessionListAdapter
import chat.ToolCallMessageItem
import chat.ToolTextMessageItem
import chat.UserMessageItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.gateway.GatewayStandIn
import telvorio.TelvoRioAdapter
import telvorio.TelvoRioFragment
import telvorio.TelvoRioItem
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The shell's chat destination against the gateway stand-in, with its Room cache. */
@RunWith(RobolectricTestRunner::class)
class ChatTest {
    private lateinit var gateway: GatewayStandIn
    private lateinit var shell: ShellActivity
    /**
     * Looks the fragment up by its "CHAT" tag on every read, so it always gets the current
     * instance; before the tab is opened the lookup is null and the cast throws.
     */
    private val chat get() = shell.supportFragmentManager.findFragmentByTag("CHAT") as ChatFragment
    private val manager get() = AppContainer.syncedChatWsManager
    /**
     * A snapshot of the adapter's current list on each read, which is why the waits re-read it
     * inside their lambdas instead of holding one list.
     */
    private val items get() = chat.messageAdapter.currentList

    /** Consent and onboarding done, as the launcher stores them; the chat's gateway is the stand-in. */
    @Before
    fun startGateway() {
        gateway = GatewayStandIn.start()
        // Stored before the shell starts, so the connection opened by openChat uses this test's
        // gateway port.
        AppContainer.mmkv.encode("node_gateway_port", gateway.port)
    }

    @After
    fun closeGateway() = gateway.close()

    /** Opens the shell, taps its chat tab and waits for the gateway connection. */
    private fun openChat() {
        shell = startShell()
        shell.binding.chatTab.performClick()
        // All three must hold; tests that check items right after opening depend on the initial
        // load having finished, not just on the socket being up.
        idleUntil { chat.isVisible && manager.isConnected.value && !manager.isLoading.value }
    }

    /** Stores a session with [count] alternating messages in Room, as the app caches them. */
    private fun seed(
        key: String,
        count: Int,
        updatedAt: Long = System.currentTimeMillis(),
        messages: List<SyncedMessage> = List(count) { SyncedMessage(role = if (it % 2 == 0) "user" else "assistant", content = "$key $it", timestamp = it.toLong()) },
    ) = runBlocking {
        // Builds the cache from AppDatabase.getInstance on the application, the same way the test
        // later reads it through manager.cache.
        val db = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
        val cache = SyncedChatCache(db, db.syncedSessionDao(), db.syncedMessageDao(), db.syncedSegmentDao(), db.syncedToolCallDao())
        // The session row goes in before its messages; updatedAt decides which session opens
        // first, e.g. "a" at 2_000 wins over "b" at 1_000.
        cache.upsertSessions(listOf(SyncedSession(key, "Session $key", updatedAt)))
        cache.cacheMessages(key, messages)
    }

    private fun send(text: String) {
        chat.binding.composerInput.setText(text)
        // Fails fast if the typed text did not enable sending, so a later wait does not hang on a
        // send that never happened.
        assertTrue(chat.binding.sendButton.isEnabled)
        chat.binding.sendButton.performClick()
    }

    /** The sidebar row of the session titled [title], scrolled into view. */
    private fun sessionRow(title: String): RecyclerView.ViewHolder {
        val list = shell.binding.sessionList
        // Recomputed on every call because rows can move between waits; yields -1 until a row with
        // that exact title exists.
        fun position() = (list.adapter as SessionListAdapter).currentList.indexOfFirst { (it as? SessionItem)?.session?.title == title }
        idleUntil { position() >= 0 }
        list.scrollToPosition(position())
        // scrollToPosition only asks for layout, so the holder is bound a little later and has to
        // be waited for.
        idleUntil { list.findViewHolderForAdapterPosition(position()) != null }
        return list.findViewHolderForAdapterPosition(position())!!
    }

    /** The mouse moves onto the row of "first question" and, with [exit], leaves it. */
    private fun hover(exit: Boolean = false) {
        val row = sessionRow("first question").itemView
        // listOfNotNull drops the exit action when exit is false, so the row gets HOVER_MOVE alone
        // or HOVER_MOVE then HOVER_EXIT.
        for (action in listOfNotNull(MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_HOVER_EXIT.takeIf { exit })) {
            // A mouse-sourced event at (1, 1) inside the row, so it is handled as pointer hover
            // rather than touch.
            row.dispatchGenericMotionEvent(MotionEvent.obtain(0, 0, action, 1f, 1f, 0).apply { source = InputDevice.SOURCE_MOUSE })
        }
        // Advances the main looper clock by 500 ms so any delayed hover handling runs before the
        // visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    /** Scrolls the message list so row [position] is at its top, and lets a page load finish. */
    private fun scrollTo(position: Int) {
        (chat.binding.messageList.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, 0)
        // Ten rounds of 20 ms looper time plus 10 ms of real sleep: 200 ms for main-thread work
        // and time for a page load on another thread to post its result.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    @Test
    fun sendShowsTheGatewaysReplyStreamingIntoTheList() {
        openChat()
        val streamed = CopyOnWriteArrayList<String>()
        // Unconfined runs the collector inside each emission, so every intermediate streaming
        // state is captured, not just the final one.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch {
            manager.messages.collect { list -> list.lastOrNull { it.isStreaming }?.let { streamed += it.content } }
        }
        send("hello agent world")
        val reply = GatewayStandIn.replyTo("hello agent world")
        idleUntil { (items.lastOrNull() as? AssistantMessageItem)?.let { it.content == reply && !it.isStreaming } == true }
        watch.cancel()
        // The first captured partial is shorter than the reply and every partial is a prefix of
        // it, so the text grew in steps rather than arriving whole.
        assertTrue(streamed.first().length < reply.length && streamed.all { reply.startsWith(it) })
        val user = items.first() as UserMessageItem
        assertEquals("hello agent world", user.content)
        assertEquals("SENT", user.sendStatus.name)
        assertEquals(2, items.size)
        assertEquals("", chat.binding.composerInput.text.toString())
        // Waits for a sidebar row titled with the first message, the title this send gives its
        // session.
        sessionRow("hello agent world")
        // Room must hold the user message and then the reply, in that order, for the selected
        // session.
        val cached = runBlocking { manager.cache.getRecentMessages(manager.selectedSessionId.value!!, 50) }
        assertEquals(listOf("user", "assistant"), cached.map { it.role })
    }

    @Test
    fun newSessionSelectAndRemoveFromTheSidebar() {
        openChat()
        send("first question")
        idleUntil { items.size == 2 && !manager.isGenerating.value }
        val first = manager.selectedSessionId.value!!
        // The nav chat action starts a new session: another id is selected and the list empties,
        // while the old session stays in the sidebar.
        shell.binding.navChat.performClick()
        idleUntil { manager.selectedSessionId.value != first && items.isEmpty() }
        sessionRow(shell.getString(R.string.chat_session_new_title))
        sessionRow("first question").itemView.performClick()
        idleUntil { manager.selectedSessionId.value == first && items.size == 2 }
        // the selected row's menu button shows while the pointer hovers the row
        fun button() = sessionRow("first question").itemView.findViewById<View>(R.id.action_button)!!
        // INVISIBLE rather than GONE, so showing the button on hover does not change the row's
        // layout.
        assertEquals(View.INVISIBLE, button().visibility)
        hover()
        assertEquals(View.VISIBLE, button().visibility)
        hover(exit = true)
        assertEquals(View.INVISIBLE, button().visibility)
        // remove: the row's menu, its delete entry, then the confirm
        hover()
        button().performClick()
        // The popup's content view acts as its delete entry; the confirm dialog that follows needs
        // its positive button.
        shell.sessionPopup!!.contentView.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { "sessions.delete" in gateway.received && items.isEmpty() }
        // Only the new session from navChat is left after the delete.
        idleUntil { shell.binding.sessionList.adapter!!.itemCount == 1 }
        assertTrue(runBlocking { manager.cache.getRecentMessages(first, 50) }.isEmpty())
        assertTrue(manager.sessions.value.none { it.sessionKey == first })
    }

    @Test
    fun scrollingUpToTheSixthRowLoadsFiftyOlderMessages() {
        seed("paged", 120)
        openChat()
        // Of 120 seeded messages only the newest 50 show, indexes 70 to 119, so the top row is
        // "paged 70".
        idleUntil { items.size == 50 }
        assertEquals("paged 70", (items.first() as UserMessageItem).content)
        // Row 7 at the top stays past the load trigger, while row 6 reaches it.
        scrollTo(7)
        assertEquals(50, items.size)
        scrollTo(6)
        idleUntil { items.size == 100 }
        // One page of 50 older messages is prepended: indexes 20 to 119, 100 rows.
        assertEquals("paged 20", (items.first() as UserMessageItem).content)
        scrollTo(0)
        // Only 20 older messages remain, so this load stops at 120 with "paged 0" on top.
        idleUntil { items.size == 120 }
        assertEquals("paged 0", (items.first() as UserMessageItem).content)
    }

    @Test
    fun draftAndEntryModeStayWithTheirSession() {
        seed("a", 2, updatedAt = 2_000)
        seed("b", 2, updatedAt = 1_000)
        // Session b gets its mode in storage before opening, under the key "session_entry_mode:"
        // plus the session key.
        AppContainer.mmkv.encode("session_entry_mode:b", "VIDEO")
        openChat()
        // a opens first because its updatedAt is newer.
        assertEquals("a", manager.selectedSessionId.value)
        chat.binding.composerInput.setText("draft for a")
        chat.binding.imageModeButton.performClick()
        idleUntil { chat.binding.imageModeButton.isSelected }
        assertEquals("IMAGE", AppContainer.mmkv.decodeString("session_entry_mode:a"))
        sessionRow("Session b").itemView.performClick()
        idleUntil { manager.selectedSessionId.value == "b" && chat.binding.videoModeButton.isSelected }
        // b has no draft, and switching sessions must not carry a's text or mode across.
        assertEquals("", chat.binding.composerInput.text.toString())
        assertFalse(chat.binding.imageModeButton.isSelected)
        sessionRow("Session a").itemView.performClick()
        // Coming back restores both a's draft and its IMAGE mode.
        idleUntil { chat.binding.composerInput.text.toString() == "draft for a" }
        assertTrue(chat.binding.imageModeButton.isSelected)
        assertFalse(chat.binding.videoModeButton.isSelected)
    }

    @Test
    fun anIdeaFromTheEmptyChatGoesIntoTheComposerInDefaultMode() {
        // A session with no messages, so the empty view and its ideas show.
        seed("e", 0)
        AppContainer.mmkv.encode("session_entry_mode:e", "IMAGE")
        openChat()
        val list = chat.binding.hotspotList
        idleUntil { chat.binding.imageModeButton.isSelected && list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(View.VISIBLE, chat.binding.emptyView.visibility)
        assertEquals(5, chat.hotspotAdapter.itemCount) // the local seed: the first idea of each group
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val prompt = "Meeting notes to actions. Please help me get started."
        assertEquals(prompt, chat.binding.composerInput.text.toString())
        assertFalse(chat.binding.imageModeButton.isSelected)
        assertNull(AppContainer.mmkv.decodeString("session_entry_mode:e")) // DEFAULT is kept as no entry
        // The applied idea is also stored as session e's draft in the shell's state.
        assertEquals(prompt, chat.shellViewModel().uiState.value.chatDrafts["e"])
        assertTrue(chat.binding.sendButton.isEnabled)
    }

    @Test
    fun resetClearsTheSessionHereAndOnTheGateway() {
        seed("r", 4)
        openChat()
        idleUntil { items.size == 4 }
        chat.binding.resetButton.performClick()
        // Reset has to clear the local list and send sessions.reset to the gateway.
        idleUntil { items.isEmpty() && "sessions.reset" in gateway.received }
        assertTrue(runBlocking { manager.cache.getRecentMessages("r", 50) }.isEmpty())
        assertEquals(View.VISIBLE, chat.binding.emptyView.visibility)
    }

    @Test
    fun aReplyOpenThirtyMinutesFailsWithANoticeTheUserDismisses() {
        // The gateway keeps runs open, so generation lasts until something ends it.
        gateway.holdReplies = true
        ValueAnimator.setDurationScale(0f) // the status text's animations end at once
        openChat()
        send("slow question")
        idleUntil { manager.currentRunId != null }
        val key = manager.selectedSessionId.value!!
        // The timers' delays run on the main looper's clock, which the test drives: a timer of
        // another run starts a minute before the timer of this run.
        val looper = shadowOf(Looper.getMainLooper())
        // Worked timeline: this timer starts at minute 0 for a run id that is not the current run.
        chat.viewLifecycleOwner.lifecycleScope.launch(block = GenerationTimeoutLambda(manager, key, "an earlier run"))
        looper.idleFor(Duration.ofMinutes(1))
        // The timer for the real current run starts at minute 1.
        chat.viewLifecycleOwner.lifecycleScope.launch(block = GenerationTimeoutLambda(manager, key, manager.currentRunId!!))
        looper.idleFor(Duration.ofMinutes(29))
        // At minute 30 the first timer has expired, but because its run id does not match, the
        // current run keeps going and no notice shows.
        assertTrue(manager.isGenerating.value)
        assertFalse(chat.binding.warningContainer.isShown)
        // At minute 31 the current run's timer reaches 30 minutes, which shows the notice, sends
        // chat.abort and ends generation.
        looper.idleFor(Duration.ofMinutes(1))
        idleUntil { chat.binding.warningContainer.isShown && "chat.abort" in gateway.received }
        assertEquals(shell.getString(R.string.chat_generation_timeout_message), chat.binding.warningText.text.toString())
        assertFalse(manager.isGenerating.value)
        chat.binding.warningDismissButton.performClick()
        idleUntil { !chat.binding.warningContainer.isShown }
    }

    @Test
    fun openingAChatWhileAReplyRunsConfirmsAndUsesANewSession() {
        // Held replies keep the first session generating, which is what makes the next actions ask
        // for confirmation.
        gateway.holdReplies = true
        openChat()
        send("long task")
        idleUntil { manager.currentRunId != null }
        val first = manager.selectedSessionId.value!!
        // an idea from the ideas destination opens its preset conversation
        shell.binding.ideasTab.performClick()
        val ideas = (shell.supportFragmentManager.findFragmentByTag("IDEAS") as TelvoRioFragment).binding.recyclerView
        idleUntil { ideas.isShown && ideas.childCount > 1 }
        fun itemOf(row: View) = (ideas.adapter as TelvoRioAdapter).items[ideas.getChildAdapterPosition(row)]
        // Uses the first visible child whose item is a TelvoRioItem, skipping rows of other item
        // types.
        val idea = (0 until ideas.childCount).map { ideas.getChildAt(it) }.first { itemOf(it) is TelvoRioItem }
        val preset = itemOf(idea) as TelvoRioItem
        idea.performClick()
        // The idea switches to the chat, which asks first because a reply is still running.
        idleUntil { chat.isVisible && ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming opens a new session holding the preset pair, sent to the gateway as
        // chat.inject.
        idleUntil { manager.selectedSessionId.value != first && items.size == 2 && "chat.inject" in gateway.received }
        assertEquals(preset.presetUserPrompt, (items[0] as UserMessageItem).content)
        assertEquals(preset.presetAssistantReply, (items[1] as AssistantMessageItem).content)
        val second = manager.selectedSessionId.value!!
        // the image mode asks too, then opens another new session in that mode
        chat.binding.imageModeButton.performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The mode change confirms too and opens a third session, distinct from both, empty and in
        // IMAGE mode.
        idleUntil { manager.selectedSessionId.value !in setOf(first, second) && items.isEmpty() && chat.binding.imageModeButton.isSelected }
        assertEquals("IMAGE", AppContainer.mmkv.decodeString("session_entry_mode:${manager.selectedSessionId.value}"))
        // Three sessions: the running one, the preset one and the image-mode one.
        assertEquals(3, manager.sessions.value.size)
    }

    @Test
    fun cachedRowsMapToBubblesToolStepsAndTrailingText() {
        val tool = ToolCallUiModel("", "search", "web", 0, true)
        // Trace of the expected mapping: the user row uses content and ignores its segments, the
        // system row shows as an assistant bubble, and "Hi" and "there" join with a newline. The
        // whitespace-only row yields no item. The last row splits into a leading text step, a tool
        // call and a trailing bubble, so five messages give six items.
        seed("m", 0, messages = listOf(
            SyncedMessage(role = "user", content = "question", contentSegments = listOf(ContentSegment.Text("ignored"))),
            SyncedMessage(role = "system", content = "plain"),
            SyncedMessage(role = "assistant", content = "", contentSegments = listOf(ContentSegment.Text("Hi"), ContentSegment.Text("there"))),
            SyncedMessage(role = "assistant", content = "", contentSegments = listOf(ContentSegment.Text(" "))),
            SyncedMessage(role = "assistant", content = "", contentSegments = listOf(
                ContentSegment.Text("Looking"), ContentSegment.Tools(listOf(tool)), ContentSegment.Text("draft"), ContentSegment.Text("Done"))),
        ))
        openChat()
        idleUntil { items.size == 6 }
        assertEquals("question", (items[0] as UserMessageItem).content)
        assertEquals("plain", (items[1] as AssistantMessageItem).content)
        assertEquals("Hi\nthere", (items[2] as AssistantMessageItem).content)
        val step = items[3] as ToolTextMessageItem
        val call = items[4] as ToolCallMessageItem
        assertEquals("Looking", step.content)
        // The text before the tools opens the chain and the tool call closes it.
        assertTrue(step.isFirstInChain && !step.isLastInChain && call.isLastInChain)
        // The call's id is the parent id plus ":tool:" and its segment index, here 1.
        assertEquals("${step.parentMessageId}:tool:1", call.id)
        assertTrue(call.tool.toolCallId.startsWith("cached-"))
        val trailing = items[5] as AssistantMessageItem
        // Text segments after the tools join into one trailing bubble whose id ends in
        // ":trailing".
        assertEquals("draft\nDone", trailing.content)
        assertEquals("${step.parentMessageId}:trailing", trailing.id)
    }
}
