/*
 * Robolectric tests of the local chat screen against LlmStandIn. Before each test the LLM's
 * baseUrl and a gateway token are written to AppContainer.mmkv, and open reaches ChatActivity
 * through the dashboard's tile. The send helpers then wait on ChatViewModel's uiState and the
 * message adapter's list. The tests cover the streamed request, Markdown display and copying, a
 * long reply, session titles with a locally answered identity question, scrolling, drawer sessions
 * with delete confirmations, an unreachable model, and switching sessions while a reply is held.
 */
package ai.galdenix.agentclaw

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.text.Spanned
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import app.di.AppContainer
import app.identity.GatewayEndpoint
import chat.AssistantMessageItem
import chat.ChatActivity
import chat.UserMessageItem
import io.noties.markwon.core.spans.StrongEmphasisSpan
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.llm.LlmStandIn
import java.time.Duration

/**
 * The local AI chat (chat.ChatActivity on ChatViewModel, Room chat_sessions/chat_messages,
 * replies streamed by ChatClient) against the LLM stand-in, opened from the dashboard's tile.
 */
@RunWith(RobolectricTestRunner::class)
class LocalChatTest {
    /**
     * Set per test by startLlm and open. state and items below are getters, so every read sees the
     * latest uiState and list.
     */
    private lateinit var llm: LlmStandIn
    private lateinit var chat: ChatActivity
    private val state get() = chat.chatViewModel.uiState.value
    private val items get() = chat.messageAdapter.currentList

    @Before
    fun startLlm() {
        llm = LlmStandIn.start()
        // These MMKV values point the chat client at the LLM, and the token then reaches it as
        // Bearer tok.
        AppContainer.mmkv.encode(GatewayEndpoint.KEY_BASE_URL, llm.baseUrl)
        AppContainer.mmkv.encode("node_gateway_token", "tok")
    }

    @After
    fun closeLlm() = llm.close()

    /** Shell sidebar → dashboard → its local AI chat tile, as the user goes. */
    private fun open() {
        val dashboard = openDashboard()
        dashboard.requireViewById<View>(R.id.dashboardLocalChatButton).performClick()
        chat = follow<ChatActivity>(dashboard).get()
        // An empty chat shows emptyText, so this waits until the screen has bound its first state.
        idleUntil { chat.binding.emptyText.isShown }
    }

    private fun send(text: String) {
        chat.binding.messageInput.setText(text)
        chat.binding.sendButton.performClick()
    }

    private fun sendAndWait(text: String, count: Int) {
        send(text)
        // With a user message last, the safe cast gives null, which is not false, so the wait goes
        // on until the assistant's reply has finished streaming.
        idleUntil { items.size == count && !state.isGenerating && (items.last() as? AssistantMessageItem)?.isStreaming == false }
    }

    /** The drawer row titled [title]. */
    private fun row(title: String): View {
        val list = chat.binding.sessionList
        // Waits until some row's title matches, then takes the first match. A child without
        // tv_session_title would fail the !! on the next line.
        idleUntil { (0 until list.childCount).any { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.tv_session_title)?.text == title } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<android.widget.TextView>(R.id.tv_session_title)!!.text == title }
    }

    /**
     * The session's stored title. The drawer is not read right after a send: Room 2.7.0's
     * invalidation tracker at times drops the change of a write that directly follows another,
     * so the drawer may show it only at the next write.
     */
    private fun title(id: String) = runBlocking { AppContainer.chatRepository.value.getSession(id)!!.title }

    /**
     * Presses the positive button of the latest dialog, used for the delete and switch prompts.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun sendStreamsTheModelsMarkdownReplyIntoANewSessionAndCopiesIt() {
        open()
        send("hello local model")
        // Sending clears the input right away, before any reply arrives.
        assertEquals("", chat.binding.messageInput.text.toString())
        idleUntil { (items.lastOrNull() as? AssistantMessageItem)?.isStreaming == false && !state.isGenerating }
        assertEquals("hello local model", (items[0] as UserMessageItem).content)
        // single requires that exactly one request reached the model.
        val request = llm.received.single()
        assertEquals(true, request["stream"])
        assertEquals("glm-4.7", request["model"])
        // The request carries only the user's message as the conversation history.
        assertEquals(listOf(mapOf("role" to "user", "content" to "hello local model")), request["messages"])
        assertEquals("Bearer tok", llm.authorizations.single())
        // the reply is stored and shown as Markdown: bold text without its asterisks
        val reply = items[1] as AssistantMessageItem
        assertTrue(reply.content.startsWith("**You said:** hello local model"))
        idleUntil { chat.binding.messageList.findViewHolderForAdapterPosition(1) != null }
        val view = chat.binding.messageList.findViewHolderForAdapterPosition(1)!!.itemView
        val shown = view.findViewById<android.widget.TextView>(R.id.messageText)!!.text as Spanned
        // The shown text starts without asterisks and carries StrongEmphasisSpan, so the Markdown
        // was rendered rather than shown raw.
        assertTrue(shown.startsWith("You said: hello local model"))
        assertTrue(shown.getSpans(0, shown.length, StrongEmphasisSpan::class.java).isNotEmpty())
        val sessionId = state.selectedSessionId!!
        val stored = runBlocking { AppContainer.chatRepository.value.getMessages(sessionId) }
        assertEquals(listOf("hello local model", reply.content), stored.map { it.content })
        // The 17-character message is shorter than 30, so the title keeps it whole.
        assertEquals("hello local model", title(sessionId))
        // long press, copy: the raw Markdown goes to the clipboard
        view.performLongClick()
        val menu = ShadowDialog.getLatestDialog() as AlertDialog
        // The first item of the long-press menu is copy.
        menu.listView.performItemClick(menu.listView.getChildAt(0), 0, 0)
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(reply.content, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(chat.getString(2131886219), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aLongReplyStreamedFasterThanItIsShownArrivesWhole() {
        open()
        val long = (1..300).joinToString(" ") { "word$it" }
        sendAndWait(long, 2)
        // The reply echoes the whole text followed by its stats. The same text must appear in the
        // list and in storage, so no streamed chunk was lost along the way.
        val expected = "**You said:** $long\n\n- words: 300\n- characters: ${long.length}\n- messages in this chat: 1\n\nModel `glm-4.7`."
        assertEquals(expected, (items[1] as AssistantMessageItem).content)
        assertEquals(expected, runBlocking { AppContainer.chatRepository.value.getMessages(state.selectedSessionId!!) }.last().content)
    }

    @Test
    fun titleIsTheFirstMessageCutAtThirtyAndAnIdentityQuestionIsAnsweredLocally() {
        open()
        val long = "Plan a three day trip to the mountains with my family"
        sendAndWait(long, 2)
        val id = state.selectedSessionId!!
        // The 53-character message is cut to its first 30 characters, and three dots are added.
        assertEquals(long.take(30) + "...", title(id))
        sendAndWait("Who are you?", 4)
        assertEquals(chat.getString(R.string.local_chat_identity_reply), (items[3] as AssistantMessageItem).content)
        // Still only one request, so the identity question never reached the model, and the title
        // set by the first message stays the same.
        assertEquals(1, llm.received.size)
        assertEquals(long.take(30) + "...", title(id))
        // the drawer of the screen opened again lists the session under that title
        open()
        row(long.take(30) + "...")
        assertEquals(1, chat.sessionAdapter.itemCount)
    }

    @Test
    fun theListShowsTheNewestMessageAfterEachReply() {
        open()
        val layout = chat.binding.messageList.layoutManager as LinearLayoutManager
        sendAndWait("Name three rivers in Portugal", 2)
        sendAndWait("Which is longest?", 4)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // After four items, the last visible position is 3 and the first is past 0, so the list
        // has scrolled to the newest reply.
        assertTrue(layout.findFirstVisibleItemPosition() > 0)
        assertEquals(3, layout.findLastVisibleItemPosition())
    }

    @Test
    fun drawerOpensNewSessionsSwitchesAndDeletesWithConfirm() {
        open()
        sendAndWait("first chat", 2)
        val first = state.selectedSessionId!!
        chat.binding.newChatButton.performClick()
        // A new chat selects a fresh, empty session, which is listed below under its default
        // title.
        idleUntil { state.selectedSessionId != first && items.isEmpty() && chat.binding.emptyText.isShown }
        val fresh = state.selectedSessionId!!
        row("新对话")
        row("first chat").performClick()
        idleUntil { state.selectedSessionId == first && items.size == 2 }
        // deleting the shown session opens the first one left
        row("first chat").findViewById<View>(R.id.action_button)!!.performClick()
        confirm()
        // Deleting the shown session selects the remaining fresh one, and its messages are removed
        // from the repository too.
        idleUntil { state.selectedSessionId == fresh && items.isEmpty() && chat.sessionAdapter.itemCount == 1 }
        assertTrue(runBlocking { AppContainer.chatRepository.value.getMessages(first) }.isEmpty())
        row("新对话").findViewById<View>(R.id.action_button)!!.performClick()
        confirm()
        // Deleting the last session leaves nothing selected, and the drawer shows its empty text.
        idleUntil { state.selectedSessionId == null && chat.sessionAdapter.itemCount == 0 }
        assertEquals(View.VISIBLE, chat.binding.sessionsEmptyText.visibility)
    }

    @Test
    fun anUnreachableModelShowsANoticeTheUserDismisses() {
        // Closed before open, so the very first request cannot connect.
        llm.close()
        open()
        send("anyone there?")
        idleUntil { chat.binding.statusContainer.isShown && !state.isGenerating }
        assertTrue(chat.binding.statusText.text.isNotBlank())
        // Only the user's message remains, because no assistant item is kept for the failed reply.
        assertEquals(listOf("anyone there?"), items.map { (it as UserMessageItem).content })
        // Tapping the notice dismisses it, and sending is enabled again.
        chat.binding.statusContainer.performClick()
        idleUntil { !chat.binding.statusContainer.isShown }
        assertTrue(chat.binding.sendButton.isEnabled)
    }

    @Test
    fun switchingWhileAReplyGeneratesAsksAndStopsIt() {
        open()
        sendAndWait("older chat", 2)
        val older = state.selectedSessionId!!
        // holdReplies keeps the next reply from finishing, so isGenerating stays true during the
        // switch.
        llm.holdReplies = true
        chat.binding.newChatButton.performClick()
        idleUntil { state.selectedSessionId != older }
        send("a long answer please")
        // Two requests by now: the older chat's and this one's.
        idleUntil { state.isGenerating && llm.received.size == 2 }
        assertFalse(chat.binding.sendButton.isEnabled)
        // Switching during generation first asks for confirmation. Confirming stops the reply and
        // shows the older session.
        row("older chat").performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        confirm()
        idleUntil { state.selectedSessionId == older && items.size == 2 && !state.isGenerating }
        assertFalse(chat.binding.statusContainer.isShown)
        assertTrue(chat.binding.sendButton.isEnabled)
    }
}

