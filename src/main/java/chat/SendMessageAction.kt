/*
 * Stores the trimmed user text in the selected session, or in a newly created one, then lets
 * ChatTitleRules choose between a local reply and a streamed one. On the local path the rule's
 * title is saved as the assistant message and the message list is rebuilt from the repository. On
 * the streamed path an empty streaming draft is shown in the THINKING phase and the stream is
 * collected by StateFlowCollector. The draft is then handed to sendDraft in finally, whether the
 * stream ends, fails or is cancelled.
 */
package chat

import ai.galdenix.agentclaw.data.local.db.ChatMessageEntity
import ai.galdenix.agentclaw.domain.model.ChatMessage
import ai.galdenix.agentclaw.domain.model.ChatRole
import ai.galdenix.agentclaw.domain.model.GeneratingPhase
import java.io.IOException
import java.util.UUID
import kotlinx.coroutines.CancellationException
import rules.ChatKind
import rules.ChatTitleRules
import app.agent.flow.StateFlowCollector

/**
 * Sends the user message, updates the session title, and either answers
 * locally or streams the agent-generated assistant reply.
 */
class SendMessageAction(
    private val vm: ChatViewModel,
    private val text: String
) {
    suspend fun send() {
        // Without a selected session a new one is created and selected first.
        val sessionId = vm.uiState.value.selectedSessionId ?: run {
            val session = vm.chatRepository.createSession("\u65b0\u5bf9\u8bdd")
            vm.selectSession(session.id, false)
            session.id
        }
        // The text is trimmed once and reused for the stored message, the title update and the
        // rule check, so all three see the same text; for example "  hi " becomes "hi".
        val trimmed = text.trim()

        vm.chatRepository.messageDao.insert(
            ChatMessageEntity.fromDomain(
                ChatMessage(
                    id = UUID.randomUUID().toString(),
                    sessionId = sessionId,
                    role = ChatRole.USER,
                    content = trimmed,
                    createdAt = System.currentTimeMillis()
                )
            )
        )
        vm.chatRepository.updateTitle(sessionId, trimmed)

        // The action answers locally only when shouldUpdate is false, and it returns before any
        // draft exists, so sendDraft is never reached on that path.
        val planDecision = ChatTitleRules.resolve(trimmed, ChatKind.CHAT)
        if (!planDecision.shouldUpdate) {
            val messageId = UUID.randomUUID().toString()
            vm.chatRepository.addAssistantMessage(
                messageId = messageId,
                sessionId = sessionId,
                content = planDecision.title,
                timestamp = System.currentTimeMillis()
            )
            vm.uiState.value = vm.uiState.value.copy(
                isGenerating = false,
                errorMessage = null,
                generatingPhase = GeneratingPhase.NONE,
                messages = vm.chatRepository.getMessages(sessionId).map { MessageItemMapper.toChatItem(it) }
            )
            return
        }

        val messages = vm.chatRepository.getMessages(sessionId)
        val messageId = UUID.randomUUID().toString()
        vm.draft = AssistantMessageItem(
            id = messageId,
            content = "",
            createdAt = System.currentTimeMillis(),
            isStreaming = true
        )
        vm.uiState.value = vm.uiState.value.copy(
            isGenerating = true,
            errorMessage = null,
            generatingPhase = GeneratingPhase.THINKING,
            messages = messages.map { MessageItemMapper.toChatItem(it) } +
                listOfNotNull(vm.draft)
        )

        try {
            // The history is read again here, so the request carries the repository's current
            // messages, including the user message inserted above.
            vm.streamClient.streamChat(vm.chatRepository.getMessages(sessionId)).collect(StateFlowCollector(2, vm, sessionId))
        } catch (err: Throwable) {
            // Cancellation of this coroutine is rethrown. An IOException whose message contains
            // "canceled" is ignored; any other failure sets errorMessage.
            if (err is CancellationException) throw err
            if (!(err is IOException && err.message?.contains("canceled") == true)) {
                // A null message falls back to the fixed text: IOException("timeout") shows
                // "timeout", while an exception with no message shows "Failed to send message".
                vm.uiState.value = vm.uiState.value.copy(
                    errorMessage = err.message ?: "Failed to send message"
                )
            }
        } finally {
            // Runs after success, error or cancellation, so sendDraft always gets the messageId of
            // the draft created above.
            vm.sendDraft(sessionId, messageId)
        }
    }
}
