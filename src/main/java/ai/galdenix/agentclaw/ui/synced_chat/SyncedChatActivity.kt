/*
 * Binds the generic ChatActivity hooks to a SyncedChatViewModel. The getters return fixed
 * resources, a fixed enabled flag and the view model's uiState. Each user action hands one
 * repository or session call to viewModel.launchIo instead of running it inline. The repository
 * behind viewModel.repository is the state these actions share.
 */
package ai.galdenix.agentclaw.ui.synced_chat

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.settings.SettingsActivity
import android.content.Intent
import chat.ChatActivity
import chat.ChatScreenState
import kotlinx.coroutines.flow.StateFlow
import app.chat2.refreshSessions
import app.chat2.reconnectRepository
import app.chat2.SessionCommandLambda
import app.chat2.connectRepository
import app.chat2.switchSession
import app.chat2.sendChatMessage
import app.chat2.SyncedChatViewModel

class SyncedChatActivity : ChatActivity() {

    val viewModel = SyncedChatViewModel()
    val titleRes: Int = R.string.terminal_title
    val emptyTextRes: Int = R.string.terminal_empty_message_placeholder
    val enabled: Boolean = true
    /**
     * Read once at construction, so observeUiState always returns this same reference.
     */
    val uiState = viewModel.uiState

    override fun titleResId(): Int = titleRes

    override fun emptyTextResId(): Int = emptyTextRes

    override fun isFeatureEnabled(): Boolean = enabled

    override fun observeUiState(): StateFlow<*> = uiState

    override fun refresh() {
        viewModel.launchIo { reconnectRepository(viewModel) }
    }

    override fun clearError() {
        // The error is cleared by nulling the repository's notice, not by editing the screen
        // state.
        viewModel.repository.notice.value = null
    }

    override fun openSettings() {
        startActivity(Intent(this@SyncedChatActivity, SettingsActivity::class.java))
    }

    override fun startSession() {
        viewModel.launchIo { connectRepository(viewModel) }
    }

    override fun enable() {
        viewModel.launchIo { refreshSessions(viewModel) }
    }

    override fun selectSession(sessionId: String) {
        viewModel.launchIo { switchSession(viewModel, sessionId) }
    }

    override fun isOtherSessionSelected(targetSessionId: String): Boolean {
        // The cast throws ClassCastException if uiState holds anything other than ChatScreenState.
        val state = viewModel.uiState.value as ChatScreenState
        // Example: generating in session "a" with target "b" gives true, target "a" gives false,
        // and with nothing generating the result is false.
        return state.isGenerating &&
                state.selectedSessionId != null &&
                state.selectedSessionId != targetSessionId
    }

    override fun openSession(
        sessionId: String,
        clearFirst: Boolean,
    ) {
        // The command object is built and invoked at once inside the launched block, and
        // clearFirst is passed straight through.
        viewModel.launchIo { SessionCommandLambda(clearFirst, viewModel, sessionId)() }
    }

    override fun deleteSession(sessionId: String) {
        viewModel.launchIo { viewModel.repository.removeSession(sessionId) }
    }

    override fun sendMessage(text: String) {
        viewModel.launchIo { sendChatMessage(viewModel, text) }
    }
}
