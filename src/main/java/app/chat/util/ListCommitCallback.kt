package app.chat.util

import app.chat.ChatFragment
import app.chat.ChatUiState

/**
 * Runs once a new message list is on screen (StateRenderer's commit callback): records what the
 * list shows now and follows new content when the renderer decided to.
 */
class ListCommitCallback(
    private val shouldScroll: Boolean,
    private val fragment: ChatFragment,
    private val state: ChatUiState,
    private val lastKey: String?,
) : Runnable {
    override fun run() {
        fragment.lastMessageCount = state.messages.size
        fragment.lastMessageKey = lastKey
        if (shouldScroll) fragment.scrollToBottom()
    }
}
