/*
 * Handles shell events for the chat screen. A focus-clear event drops focus from the composer.
 * Each of the two new-session events builds a handler that either runs at once or, while a reply
 * is being generated, is attached to a confirmation dialog. Any other event type throws.
 */
package app.chat

import ai.galdenix.agentclaw.R
import ai.inmo.core_common.ui.dialog.CommonMessageDialog
import ai.inmo.core_common.utils.Logger
import app.auth.ChatOpenAction
import app.auth.ClearFocusEvent
import app.auth.ConversationAction
import app.auth.OpenChatInNewSession
import app.auth.OpenChatInNewSessionWithPresetConversation

class EventHandleLambda(
    private val owner: ChatFragment,
) : suspend (ChatOpenAction) -> Unit {
    override suspend fun invoke(event: ChatOpenAction) {
        if (event == ClearFocusEvent) {
            Logger.d("ChatFragment", "clearComposerInputFocus")
            owner.binding.composerInput.clearFocus()
        } else if (event is OpenChatInNewSession) {
            // The handler is built before the check so that the dialog and the direct path use the
            // same object.
            val handleFunction = MultiCallback(owner, event.entryMode, event.draft, 0)
            if (owner.chatViewModel().uiState.value.isGenerating) {
                CommonMessageDialog.createMessageConfirm(
                    owner.requireContext(),
                    owner.getString(R.string.chat_history_leave_current_title),
                    owner.getString(R.string.chat_history_leave_current_message),
                    owner.getString(R.string.chat_history_leave_current_confirm),
                    owner.getString(R.string.chat_history_leave_current_cancel),
                    false,
                    handleFunction
                ).show()
            } else {
                // Nothing is generating, so the handler runs directly with false and no dialog is
                // shown.
                handleFunction.invoke(false)
            }
        } else if (event is OpenChatInNewSessionWithPresetConversation) {
            // Same flow as above, with ConversationAction carrying the preset conversation.
            val finishFunction = ConversationAction(1, owner, event.conversation)
            if (owner.chatViewModel().uiState.value.isGenerating) {
                CommonMessageDialog.createMessageConfirm(
                    owner.requireContext(),
                    owner.getString(R.string.chat_history_leave_current_title),
                    owner.getString(R.string.chat_history_leave_current_message),
                    owner.getString(R.string.chat_history_leave_current_confirm),
                    owner.getString(R.string.chat_history_leave_current_cancel),
                    false,
                    finishFunction
                ).show()
            } else {
                finishFunction.invoke(false)
            }
        } else {
            // Any ChatOpenAction other than these three ends up here. The exception isn't caught
            // in this handler, so it propagates out of the collecting coroutine.
            throw NoWhenBranchMatchedException()
        }
    }
}
