/*
 * Chat-open action that carries a single PresetConversation.
 */
package app.auth

data class OpenChatInNewSessionWithPresetConversation(
    val conversation: PresetConversation,
) : ChatOpenAction
