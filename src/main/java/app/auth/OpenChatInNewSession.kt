/*
 * Chat-open action holding a draft, a source id and an AttachmentMode.
 */
package app.auth

data class OpenChatInNewSession(
    val draft: String,
    val sourceId: String,
    val entryMode: AttachmentMode,
) : ChatOpenAction
