/*
 * Sends a preset conversation's user prompt and assistant reply, with the new-session flag, to the
 * chat view model's fetchSessionValue.
 */
package app.chat

import app.auth.PresetConversation

class ProcessRequestJob(
    private val fragment: ChatFragment,
    private val request: PresetConversation,
    private val isNewSession: Boolean
) {
    suspend fun run() {
        fragment.chatViewModel().fetchSessionValue(
            request.userPrompt,
            request.assistantReply,
            isNewSession
        )
    }
}
