package ai.galdenix.agentclaw.ui.synced_chat

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.SettingActivity
import android.content.Intent
import chat.ChatActivity
import chat.ChatScreenState
import kotlinx.coroutines.flow.StateFlow
import app.chat2.EnableLambda
import app.chat2.RefreshLambda
import app.chat2.SessionCommandLambda
import app.chat2.StartLambda
import app.chat2.SuspendKeyLambda
import app.chat2.SuspendKeyNullLambda
import app.chat2.TerminalViewModel

class SyncedChatActivity : ChatActivity() {

    val viewModel = TerminalViewModel()
    val titleRes: Int = R.string.terminal_title
    val emptyTextRes: Int = R.string.terminal_empty_message_placeholder
    val enabled: Boolean = true
    /**
     * Taken from the view model once at construction; observeUiState always returns this same
     * flow.
     */
    val uiState = viewModel.uiState

    override fun titleResId(): Int = titleRes

    override fun emptyTextResId(): Int = emptyTextRes

    override fun isFeatureEnabled(): Boolean = enabled

    override fun observeUiState(): StateFlow<*> = uiState

    /**
     * Each action hands a lambda to launchIo; outcomes are observed through uiState rather than
     * returned.
     */
    override fun refresh() {
        viewModel.launchIo(RefreshLambda(viewModel, null))
    }

    override fun clearError() {
        // Clearing the pending request dismisses the error; unlike the other actions, nothing is
        // launched.
        viewModel.repository.pendingRequest.value = null
    }

    override fun openSettings() {
        startActivity(Intent(this@SyncedChatActivity, SettingActivity::class.java))
    }

    override fun startSession() {
        viewModel.launchIo(StartLambda(viewModel, null))
    }

    override fun enable() {
        viewModel.launchIo(EnableLambda(viewModel, null))
    }

    override fun selectSession(sessionId: String) {
        viewModel.launchIo(SuspendKeyLambda(viewModel, sessionId, null))
    }

    /**
     * True only while generating with a different session selected; no selection or the same id
     * gives false.
     */
    override fun isOtherSessionSelected(targetSessionId: String): Boolean {
        val state = viewModel.uiState.value as ChatScreenState
        return state.isGenerating &&
                state.selectedSessionId != null &&
                state.selectedSessionId != targetSessionId
    }

    override fun sendCommand(
        sessionId: String,
        clearFirst: Boolean,
    ) {
        viewModel.launchIo(SessionCommandLambda(clearFirst, viewModel, sessionId, null))
    }

    override fun sendMessage(text: String) {
        viewModel.launchIo(SuspendKeyNullLambda(viewModel, text, null))
    }
}
