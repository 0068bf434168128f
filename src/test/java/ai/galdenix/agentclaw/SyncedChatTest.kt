/*
 * Robolectric tests that drive the synced chat screen's views against a gateway server started for
 * each test. Its port goes under node_gateway_port so the chat opened later reaches it. Each test
 * calls open first, which reaches SyncedChatActivity through the dashboard, sets chat and waits
 * for a connected, loaded screen. Tests then act through send, row and confirm, and poll the
 * screen's ChatScreenState, the message list and the method names the gateway received.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.synced_chat.SyncedChatActivity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di.AppContainer
import chat.AssistantMessageItem
import chat.ChatScreenState
import chat.UserMessageItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.gateway.GatewayStandIn

/**
 * The synced agent chat (SyncedChatActivity on app/chat2's SyncedChatViewModel and
 * ChatSessionRepository), opened from the shell's sidebar through the dashboard's tile, against
 * the gateway stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class SyncedChatTest {
    /**
     * Replaced when a test restarts the gateway, so closeGateway closes whichever instance is
     * current.
     */
    private lateinit var gateway: GatewayStandIn
    private lateinit var chat: SyncedChatActivity
    private val manager get() = AppContainer.syncedChatWsManager
    /**
     * Read afresh on each access so every polled check sees the latest state; the cast throws if
     * uiState holds another type.
     */
    private val state get() = chat.uiState.value as ChatScreenState
    private val items get() = chat.messageAdapter.currentList

    @Before
    fun startGateway() {
        gateway = GatewayStandIn.start()
        AppContainer.mmkv.encode("node_gateway_port", gateway.port)
    }

    @After
    fun closeGateway() = gateway.close()

    /** Shell sidebar "local" item, then the dashboard's synced chat tile; waits for the gateway. */
    private fun open() {
        val dashboard = openDashboard()
        dashboard.binding.configButton.performClick()
        chat = follow<SyncedChatActivity>(dashboard).get()
        // A connected socket alone could still be loading or showing a message, and later checks
        // on items and sessions would race that.
        idleUntil { manager.isConnected.value && !state.isLoading && state.connectionMessage == null }
    }

    private fun send(text: String) {
        chat.binding.messageInput.setText(text)
        chat.binding.sendButton.performClick()
    }

    private fun row(title: String): View {
        val list = chat.binding.sessionList
        // Searches only the rows currently laid out as children and matches tv_session_title
        // exactly, so row waits until such a row exists and the !! after the wait cannot fail.
        fun find() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_session_title)?.text == title }
        idleUntil { find() != null }
        return find()!!
    }

    /**
     * The latest dialog must be an AlertDialog or the cast throws.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun sendShowsTheAgentsReplyInTheSessionNamedAfterIt() {
        open()
        assertEquals(chat.getString(R.string.terminal_title), chat.binding.titleLabel.text.toString())
        send("hello synced agent")
        val reply = GatewayStandIn.replyTo("hello synced agent")
        // Waits for the final reply: an item whose content already matches but is still streaming
        // does not count.
        idleUntil { (items.lastOrNull() as? AssistantMessageItem)?.let { it.content == reply && !it.isStreaming } == true }
        assertEquals("hello synced agent", (items[0] as UserMessageItem).content)
        assertEquals(2, items.size)
        assertEquals("", chat.binding.messageInput.text.toString())
        // The session is titled after the first message it received.
        row("hello synced agent")
        assertTrue("chat.send" in gateway.received)
    }

    @Test
    fun drawerStartsSelectsAndDeletesSessions() {
        open()
        send("first topic")
        idleUntil { items.size == 2 && !state.isGenerating }
        // Taken after the reply finished, when the session created by the first message is the
        // selected one.
        val first = state.selectedSessionId!!
        chat.binding.newChatButton.performClick()
        idleUntil { state.selectedSessionId != first && items.isEmpty() }
        row(chat.getString(R.string.chat_session_new_title))
        row("first topic").performClick()
        idleUntil { state.selectedSessionId == first && items.size == 2 }
        // The row's action_button opens the dialog that confirm accepts, which leads to the
        // sessions.delete call awaited next.
        row("first topic").findViewById<View>(R.id.action_button)!!.performClick()
        confirm()
        idleUntil { "sessions.delete" in gateway.received && state.sessions.none { it.id == first } && items.isEmpty() }
        assertEquals(1, chat.sessionAdapter.itemCount)
    }

    @Test
    fun openingAnotherSessionWhileAReplyRunsAsksAndAbortsIt() {
        open()
        send("quick one")
        idleUntil { items.size == 2 && !state.isGenerating }
        val first = state.selectedSessionId!!
        // Set before the next send so its reply is withheld and the run stays open with a run id.
        gateway.holdReplies = true
        chat.binding.newChatButton.performClick()
        idleUntil { state.selectedSessionId != first }
        send("slow one")
        idleUntil { state.isGenerating && manager.currentRunId != null }
        assertFalse(chat.binding.sendButton.isEnabled)
        // Switching sessions mid-reply asks first; accepting aborts the run and selects the first
        // session.
        row("quick one").performClick()
        confirm()
        idleUntil { "chat.abort" in gateway.received && state.selectedSessionId == first && !state.isGenerating && items.size == 2 }
        assertFalse(chat.binding.statusContainer.isShown)
    }

    @Test
    fun aLostGatewayIsShownUntilRefreshReconnects() {
        open()
        // The restarted gateway reuses the port the app already stores.
        val port = gateway.port
        gateway.close()
        idleUntil { chat.binding.statusContainer.isShown }
        assertEquals(chat.getString(R.string.chat_gateway_unreachable), chat.binding.statusText.text.toString())
        gateway = GatewayStandIn.start(port)
        // Awaiting sessions.list on the new gateway shows the refresh made a fresh connection.
        chat.binding.refreshButton.performClick()
        idleUntil { manager.isConnected.value && !chat.binding.statusContainer.isShown && "sessions.list" in gateway.received }
    }
}
