package chat

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.GeneratingPhase
import ai.galdenix.agentclaw.ui.settings.SettingsActivity
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.content.Intent
import android.view.Gravity
import android.view.View
import androidx.core.view.GravityCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ActivityChatBinding
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui.dispatch.DispatchRunnable

/**
 * The chat screen: a drawer of sessions (new, select, delete), the message list (Markdown replies,
 * long press to copy) and the composer. By itself it is the local AI chat on [ChatViewModel]
 * (sessions in Room, replies streamed by app/sync/ChatClient); a subclass points the hooks
 * (observeUiState, selectSession, sendMessage, ...) at another chat, as SyncedChatActivity does.
 */
open class ChatActivity : BaseBindingActivity<ActivityChatBinding>(ActivityChatBindingInflater) {
    val chatViewModel: ChatViewModel by lazy { ViewModelProvider(this)[ChatViewModel::class.java] }
    val messageAdapter = ChatMessageAdapter()
    val sessionAdapter = SessionListAdapter()

    /** True while a scroll to the last message is posted (DispatchRunnable kind 23 clears it). */
    var scrollPending = false
    private var shownCount = 0

    open fun titleResId(): Int = R.string.local_chat_title

    open fun emptyTextResId(): Int = R.string.local_chat_empty

    open fun isFeatureEnabled(): Boolean = true

    open fun observeUiState(): StateFlow<*> = chatViewModel.uiStateFlow

    /** The local chat keeps no connection; refreshing only dismisses the notice. */
    open fun refresh() = clearError()

    open fun clearError() = chatViewModel.uiState.update { it.copy(errorMessage = null) }

    open fun openSettings() = startActivity(Intent(this, SettingsActivity::class.java))

    /** Opens a new, empty session. */
    open fun startSession() {
        chatViewModel.launchIo { NewChatSessionLambda(chatViewModel)() }
    }

    /** Runs when the screen opens with the feature on; the local sessions load by themselves. */
    open fun enable() = Unit

    open fun selectSession(sessionId: String) = chatViewModel.switchSession(sessionId, false)

    /** True while a reply is generating in another session than [targetSessionId]. */
    open fun isOtherSessionSelected(targetSessionId: String): Boolean {
        val state = chatViewModel.uiState.value
        return state.isGenerating && state.selectedSessionId != null && state.selectedSessionId != targetSessionId
    }

    /** Switches to [sessionId]; [clearFirst] stops the reply still generating first. */
    open fun openSession(sessionId: String, clearFirst: Boolean) = chatViewModel.switchSession(sessionId, clearFirst)

    open fun sendMessage(text: String) {
        chatViewModel.launchIo { SendMessageAction(chatViewModel, text).send() }
    }

    open fun deleteSession(sessionId: String) {
        chatViewModel.launchIo { DeleteChatSessionLambda(chatViewModel, sessionId)() }
    }

    fun screenState(): StateFlow<*> = observeUiState()

    fun isSessionActive(sessionId: String): Boolean = isOtherSessionSelected(sessionId)

    fun selectSession(sessionId: String, closeDrawer: Boolean) {
        selectSession(sessionId)
        if (closeDrawer) binding.drawerLayout.closeDrawers()
    }

    /** Opens [sessionId] after stopping the reply generating elsewhere (confirmed in a dialog). */
    fun openSessionConfirmed(sessionId: String, cancelCurrentGeneration: Boolean) = openSession(sessionId, cancelCurrentGeneration)

    fun onToolbarAction() = refresh()

    fun onDrawerAction() = startSession()

    fun onOptionsAction() = openSettings()

    fun onExtraAction() = clearError()

    override fun initData() {
        if (isFeatureEnabled()) enable()
    }

    override fun initView() {
        binding.titleLabel.setText(titleResId())
        binding.emptyText.setText(emptyTextResId())
        binding.messageList.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        binding.messageList.adapter = messageAdapter
        binding.sessionList.layoutManager = LinearLayoutManager(this)
        binding.sessionList.adapter = sessionAdapter
        sessionAdapter.actionMode = ActionKind.CONFIRM_DELETE
        sessionAdapter.onItemClick = SessionActionHandler(this, 0)
        sessionAdapter.onDeleteClick = SessionActionHandler(this, 1)
        binding.composerBar.isVisible = isFeatureEnabled()
    }

    override fun initEvent() {
        binding.backButton.setOnClickListener(ChatScreenClickListener(this, 0))
        binding.menuButton.setOnClickListener(ChatScreenClickListener(this, 1))
        binding.refreshButton.setOnClickListener(ChatScreenClickListener(this, 2))
        binding.newChatButton.setOnClickListener(ChatScreenClickListener(this, 3))
        binding.sendButton.setOnClickListener(ChatScreenClickListener(this, 4))
        binding.settingsButton.setOnClickListener(ChatScreenClickListener(this, 5))
        binding.statusContainer.setOnClickListener(ChatScreenClickListener(this, 6))
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) { RenderStateCollector(this@ChatActivity).collect() }
        }
    }

    companion object {
        /** The drawer child laid out at [gravity] (DrawerLayout's own lookup is not public), or null. */
        @JvmStatic
        fun findDrawer(layout: DrawerLayout, gravity: Int): View? {
            val side = GravityCompat.getAbsoluteGravity(gravity, layout.layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK
            return layout.children.firstOrNull { child ->
                val childGravity = (child.layoutParams as? DrawerLayout.LayoutParams)?.gravity ?: Gravity.NO_GRAVITY
                (GravityCompat.getAbsoluteGravity(childGravity, layout.layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK) == side
            }
        }
    }

    fun render(state: Any?) {
        val s = state as? ChatScreenState ?: return
        sessionAdapter.submitSessions(s.selectedSessionId, s.sessions.map { SessionItem(it, false) })
        binding.sessionsEmptyText.isVisible = s.sessions.isEmpty()
        // The scroll is posted once the adapter has applied the list, so it reads the new count.
        messageAdapter.submitList(s.messages) {
            if (s.messages.size != shownCount && !scrollPending) {
                scrollPending = true
                binding.messageList.post(DispatchRunnable(this, 23))
            }
            shownCount = s.messages.size
        }
        binding.emptyText.isVisible = s.messages.isEmpty() && !s.isLoading
        binding.loadingIndicator.isVisible = s.isLoading || s.isGenerating
        binding.phaseText.isVisible = s.isGenerating
        binding.phaseText.setText(
            if (s.generatingPhase == GeneratingPhase.CALLING_TOOL) R.string.local_chat_calling_tool else R.string.local_chat_thinking
        )
        val notice = s.errorMessage ?: s.connectionMessage
        binding.statusContainer.isVisible = notice != null
        binding.statusText.text = notice.orEmpty()
        binding.sendButton.isEnabled = s.canSend && !s.isGenerating
    }
}
