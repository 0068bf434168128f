/*
 * Gets the session key, records the attachment mode for it in both the shell and chat view models,
 * and then sends the text.
 */
package app.chat

import app.auth.AttachmentMode

class SaveAndSendTextJob(
    private val fragment: ChatFragment,
    private val isNewSession: Boolean,
    private val attachmentMode: AttachmentMode,
    private val text: String
) {
    suspend fun run() {
        // A null key becomes an empty string, so both mode calls still run.
        val sessionKey = fragment.chatViewModel().syncSessionKey(isNewSession).orEmpty()
        fragment.shellViewModel().setChatEntryMode(sessionKey, attachmentMode)
        fragment.chatViewModel().setEntryMode(sessionKey, attachmentMode)
        // Text that is only whitespace is not sent, but the mode is still recorded.
        if (text.isNotBlank()) {
            fragment.chatViewModel().sendMessage(text)
        }
    }
}
