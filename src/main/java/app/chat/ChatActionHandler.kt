/*
 * Runs one chat UI action, chosen by the integer kind fixed at construction, on an argument passed
 * as Any? and cast to the type that branch expects; a wrong argument type throws
 * ClassCastException. Kinds 0 and 3 hand a message id to the export or resend lambda through the
 * view model's launchIo. Kinds 1 and 2 save an image or video URL in a coroutine. Kind 4 loads an
 * idea template into the composer, and any other kind returns a diagnostic string describing a
 * message item; the other branches return Unit.
 */
package app.chat

import androidx.lifecycle.lifecycleScope
import app.auth.AttachmentMode
import app.auth.ResendMessageLambda
import app.auth.ExportMessageArtifactsLambda
import app.idea.IdeaTemplate
import chat.AssistantMessageItem
import chat.Labeled
import chat.ToolCallMessageItem
import chat.ToolTextMessageItem
import chat.UserMessageItem
import kotlinx.coroutines.launch

class ChatActionHandler(
    private val kind: Int,
    private val fragment: ChatFragment,
) : Function1<Any?, Any?> {
    override fun invoke(argument: Any?): Any? {
        return when (kind) {
            0 -> {
                val messageId = argument as String
                val viewModel = fragment.chatViewModel()
                viewModel.launchIo { ExportMessageArtifactsLambda(viewModel, messageId).invoke() }
                Unit
            }
            1 -> {
                val imageUrl = argument as String
                // The coroutine lives in the view lifecycle scope, so it is cancelled when the
                // fragment's view is destroyed.
                fragment.viewLifecycleOwner.lifecycleScope.launch { DownloadAndNotify(fragment, imageUrl).run() }
                Unit
            }
            2 -> {
                val videoUrl = argument as String
                fragment.viewLifecycleOwner.lifecycleScope.launch { SaveAndNotify(fragment, videoUrl).run() }
                Unit
            }
            3 -> {
                val messageId = argument as String
                val viewModel = fragment.chatViewModel()
                viewModel.launchIo { ResendMessageLambda(viewModel, messageId).invoke() }
                Unit
            }
            4 -> {
                val idea = argument as IdeaTemplate
                fragment.clearDraftInput()
                // A null session id becomes an empty string, so the mode and draft persistence
                // below is skipped when no session is selected; the composer UI is still reset to
                // the default mode.
                val sid = fragment.chatViewModel().uiState.value.selectedSessionId.orEmpty()
                val defaultMode = AttachmentMode.DEFAULT
                if (sid.isNotBlank()) {
                    fragment.shellViewModel().setChatEntryMode(sid, defaultMode)
                    fragment.chatViewModel().setEntryMode(sid, defaultMode)
                }
                fragment.applyAttachmentMode(defaultMode)
                fragment.updateAttachmentUi(defaultMode)
                // Keeps the input watcher from reacting to the programmatic text change
                fragment.suppressComposerWatcher = true
                fragment.binding.composerInput.setText(idea.promptTemplate)
                // Moves the cursor to the end of the inserted template; a null text gives position
                // 0.
                fragment.binding.composerInput.setSelection(fragment.binding.composerInput.text?.length ?: 0)
                // Resetting the flag right after setText lets later user edits reach the watcher
                // again.
                fragment.suppressComposerWatcher = false
                // The selected session is read again here rather than reusing sid.
                val draftSessionId = fragment.chatViewModel().uiState.value.selectedSessionId.orEmpty()
                if (draftSessionId.isNotBlank()) {
                    fragment.shellViewModel().saveChatDraft(draftSessionId, idea.promptTemplate)
                }
                // The send state is refreshed explicitly once the new text is in place.
                fragment.refreshSendState()
                Unit
            }
            else -> {
                // Each stamp identifies content by its hash and length, not its text: a hashCode
                // of -1 becomes the UInt 4294967295 and prints as "ffffffff". The when has no else
                // branch, so it compiles only if these four types cover every Labeled.
                val stamp = when (val item = argument as Labeled) {
                    is UserMessageItem -> "user(id=${item.id},hash=${item.content.hashCode().toUInt().toString(16)},len=${item.content.length},stream=${item.isStreaming},ts=${item.createdAt})"
                    is AssistantMessageItem -> "assistant(id=${item.id},hash=${item.content.hashCode().toUInt().toString(16)},len=${item.content.length},stream=${item.isStreaming},ts=${item.createdAt})"
                    is ToolTextMessageItem -> "toolText(id=${item.id},parent=${item.parentMessageId},hash=${item.content.hashCode().toUInt().toString(16)},len=${item.content.length},stream=${item.isStreaming},ts=${item.createdAt})"
                    is ToolCallMessageItem -> "toolCall(id=${item.id},parent=${item.parentMessageId},call=${item.tool.toolCallId},name=${item.tool.name},done=${item.tool.completed},stream=${item.isStreaming},ts=${item.createdAt})"
                }
                stamp
            }
        }
    }
}
