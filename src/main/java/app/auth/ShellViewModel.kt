package app.auth

import ai.inmo.core_common.ui.viewModel.BaseViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

// manage shell state and open-chat events
class ShellViewModel : BaseViewModel() {
    val mutableUiState = MutableStateFlow(ShellUiState())

    // expose shell ui state snapshots for root activity
    val uiState = mutableUiState.asStateFlow()

    /**
     * With no replay, events emitted while nobody collects are lost; more than 4 pending makes
     * tryEmit drop the event.
     */
    private val mutableEvents = MutableSharedFlow<ChatOpenAction>(extraBufferCapacity = 4)

    // expose one-shot events for root activity
    val events = mutableEvents.asSharedFlow()

    // force chat-session mode and emit event
    fun openChatSession(
        sessionTitle: String,
        conversationId: String? = null,
        attachmentMode: AttachmentMode = AttachmentMode.DEFAULT
    ) {
        // State changes before the event is emitted, so a collector of the event already sees CHAT
        // here.
        mutableUiState.update { state ->
            state.copy(
                currentDestination = ShellDestination.CHAT,
                selectedIdeaId = null,
                selectedTaskId = conversationId
            )
        }
        // A null conversationId goes out as an empty string, while selectedTaskId stays null.
        mutableEvents.tryEmit(
            OpenChatInNewSession(
                draft = sessionTitle,
                sourceId = conversationId.orEmpty(),
                entryMode = attachmentMode
            )
        )
    }

    // remember the entry mode of a chat session
    fun setChatEntryMode(sessionId: String, entryMode: AttachmentMode) {
        mutableUiState.update { state ->
            val normalized = sessionId.trim()
            // Ids are trimmed, so " a" and "a" share one entry; blank ids are ignored.
            if (normalized.isBlank()) return@update state
            state.copy(chatEntryModes = state.chatEntryModes + (normalized to entryMode))
        }
    }

    // drop the saved draft of a chat session
    fun clearChatDraft(sessionId: String) {
        mutableUiState.update { state ->
            val normalized = sessionId.trim()
            // Returns the same state when there is nothing to remove, so no copy is made.
            if (normalized.isBlank() || !state.chatDrafts.containsKey(normalized)) {
                return@update state
            }
            state.copy(chatDrafts = state.chatDrafts - normalized)
        }
    }

    // remember the latest chat draft by session id; a blank draft removes it
    fun saveChatDraft(sessionId: String, draft: String) {
        mutableUiState.update { state ->
            val normalized = sessionId.trim()
            if (normalized.isBlank()) return@update state
            val updated = state.chatDrafts.toMutableMap()
            // A blank draft deletes the entry instead of storing whitespace.
            if (draft.isBlank()) {
                updated.remove(normalized)
            } else {
                updated[normalized] = draft
            }
            state.copy(chatDrafts = updated)
        }
    }

    // show one destination
    fun selectDestination(destination: ShellDestination) {
        mutableUiState.update { it.copy(currentDestination = destination) }
    }

    // route asked for by a destination screen
    fun selectRoute(route: ShellScreenState) = selectDestination(route.destination)

    // open a fresh chat session that starts from a preset conversation
    fun openPresetConversation(conversation: PresetConversation) {
        mutableUiState.update { it.copy(currentDestination = ShellDestination.CHAT) }
        mutableEvents.tryEmit(OpenChatInNewSessionWithPresetConversation(conversation))
    }

    init {
        // follows the chat sync events for as long as the view model lives
        launchIo { ShellIoTask(0, this@ShellViewModel)() }
    }
}
