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

/**
 * Dispatches on kind, and kind decides what type the argument is cast to; a mismatched argument
 * throws ClassCastException.
 */
class ChatActionHandler(
    private val kind: Int,
    private val fragment: ChatFragment,
) : Function1<Any?, Any?> {
    override fun invoke(msgId: Any?): Any? {
        return when (kind) {
            // Kinds 0 to 4 return Unit; any other kind returns a descriptive string for the
            // message item.
            0 -> {
                val messageId = msgId as String
                val viewModel = fragment.chatViewModel()
                viewModel.launchIo { ExportMessageArtifactsLambda(viewModel, messageId).invoke() }
                Unit
            }
            1 -> {
                val imageUrl = msgId as String
                fragment.viewLifecycleOwner.lifecycleScope.launch { DownloadAndNotify(fragment, imageUrl).run() }
                Unit
            }
            2 -> {
                val videoUrl = msgId as String
                fragment.viewLifecycleOwner.lifecycleScope.launch { SaveAndNotify(fragment, videoUrl).run() }
                Unit
            }
            3 -> {
                val messageId = msgId as String
                val viewModel = fragment.chatViewModel()
                viewModel.launchIo { ResendMessageLambda(viewModel, messageId).invoke() }
                Unit
            }
            4 -> {
                val idea = msgId as IdeaTemplate
                fragment.clearDraftInput()
                // A blank session id skips saving the entry mode, but the fragment's own mode and
                // UI are still reset.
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
                // Puts the cursor at the end of the inserted template, or at 0 when the text is
                // null.
                fragment.binding.composerInput.setSelection(fragment.binding.composerInput.text?.length ?: 0)
                fragment.suppressComposerWatcher = false
                // The session id is read again here, so the draft is saved under the session
                // selected at this point.
                val ctx = fragment.chatViewModel().uiState.value.selectedSessionId.orEmpty()
                if (ctx.isNotBlank()) {
                    fragment.shellViewModel().saveChatDraft(ctx, idea.promptTemplate)
                }
                fragment.refreshSendState()
                Unit
            }
            else -> {
                // The hash is printed as unsigned hex, so a hashCode of -1 shows as "ffffffff",
                // never negative.
                val stamp = when (val mid = msgId as Labeled) {
                    is UserMessageItem -> "user(id=${mid.id},hash=${mid.content.hashCode().toUInt().toString(16)},len=${mid.content.length},stream=${mid.isStreaming},ts=${mid.createdAt})"
                    is AssistantMessageItem -> "assistant(id=${mid.id},hash=${mid.content.hashCode().toUInt().toString(16)},len=${mid.content.length},stream=${mid.isStreaming},ts=${mid.createdAt})"
                    is ToolTextMessageItem -> "toolText(id=${mid.id},parent=${mid.parentMessageId},hash=${mid.content.hashCode().toUInt().toString(16)},len=${mid.content.length},stream=${mid.isStreaming},ts=${mid.createdAt})"
                    is ToolCallMessageItem -> "toolCall(id=${mid.id},parent=${mid.parentMessageId},call=${mid.tool.toolCallId},name=${mid.tool.name},done=${mid.tool.completed},stream=${mid.isStreaming},ts=${mid.createdAt})"
                }
                stamp
            }
        }
    }
}
