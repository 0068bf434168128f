package chat

import ai.galdenix.agentclaw.domain.model.GeneratingPhase
import ai.inmo.core_common.ui.viewModel.BaseViewModel
import androidx.lifecycle.viewModelScope
import app.di.AppContainer
import app.sync.ChatClient
import app.sync.ChatRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ChatViewModel : BaseViewModel() {

    val chatRepository: ChatRepository = AppContainer.chatRepository.value
    val streamClient: ChatClient = AppContainer.chatClient.value

    private val _uiState = MutableStateFlow(ChatScreenState())
    val uiStateFlow: StateFlow<ChatScreenState> = _uiState.asStateFlow()

    /** The screen state, written by the send, delete and stream steps (SendMessageAction, ...). */
    val uiState: MutableStateFlow<ChatScreenState> get() = _uiState

    private var initJob: Job? = null
    var loadJob: Job? = null
    var draft: AssistantMessageItem? = null
    init {
        initJob?.cancel()
        // Keeps the session list current. If the selected session drops out of the list, the
        // selection and its messages are cleared.
        initJob = viewModelScope.launch(coroutineDispatchers.io) {
            chatRepository.sessions().collect { sessions ->
                val listed = _uiState.value.sessions
                _uiState.update { state -> state.copy(sessions = sessions) }

                val selected = _uiState.value.selectedSessionId
                // A null selection is left alone. Only a selected id missing from the list
                // triggers the reset, once it was listed (a session just created is not yet).
                if (selected != null) {
                    if (sessions.any { session -> session.id == selected } || listed.none { it.id == selected }) {
                    } else {
                        _uiState.update { state ->
                            state.copy(selectedSessionId = null, messages = emptyList())
                        }
                    }
                }
            }
        }
    }

    fun switchSession(sessionId: String, cancelCurrentGeneration: Boolean) {
        // Reselecting the current session does nothing, so its message collection is not
        // restarted.
        if (_uiState.value.selectedSessionId == sessionId) return
        launchIo {
            // Stops the in-flight call and drops the unsent draft before another session is
            // loaded.
            if (cancelCurrentGeneration) {
                streamClient.activeCall?.cancel()
                streamClient.activeCall = null
                clearDraft()
            }
            // Cancels the previous collector so the old session's messages cannot overwrite the
            // new one's.
            loadJob?.cancel()
            // isLoading stays true until the new session first emits messages.
            _uiState.update { state -> state.copy(selectedSessionId = sessionId, isLoading = true) }
            loadJob = viewModelScope.launch(coroutineDispatchers.io) {
                chatRepository.messages(sessionId).collect { messages ->
                    _uiState.update { state -> state.copy(messages = messages, isLoading = false) }
                }
            }
        }
    }

    /**
     * Like switchSession, but the selection is set before this returns, so a send that just
     * created the session (SendMessageAction) keeps it selected.
     */
    fun selectSession(sessionId: String, cancelCurrentGeneration: Boolean) {
        if (cancelCurrentGeneration) {
            streamClient.activeCall?.cancel()
            streamClient.activeCall = null
            clearDraft()
        }
        loadJob?.cancel()
        _uiState.update { state -> state.copy(selectedSessionId = sessionId, isLoading = true) }
        loadJob = viewModelScope.launch(coroutineDispatchers.io) {
            chatRepository.messages(sessionId).collect { messages ->
                _uiState.update { state -> state.copy(messages = messages, isLoading = false) }
            }
        }
    }

    /**
     * The draft is stored as an assistant message only when its content is not blank. It is always
     * cleared afterwards, which also resets the generating state.
     */
    suspend fun sendDraft(sessionId: String, messageId: String) {
        val draft = draft
        if (draft != null && draft.content.isNotBlank()) {
            chatRepository.addAssistantMessage(
                sessionId = sessionId,
                messageId = messageId,
                content = draft.content,
                timestamp = draft.createdAt
            )
        }
        this.clearDraft()
    }

    fun clearDraft() {
        // A draft that got no text (the request failed) is not stored, so it leaves the list here.
        draft?.takeIf { it.content.isBlank() }?.let { blank -> _uiState.update { it.copy(messages = it.messages - blank) } }
        draft = null
        _uiState.update { it.copy(isGenerating = false, generatingPhase = GeneratingPhase.NONE) }
    }
}
