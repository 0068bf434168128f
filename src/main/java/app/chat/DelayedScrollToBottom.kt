/*
 * Scrolls the chat to the bottom after a 50 ms suspending delay.
 */
package app.chat

import kotlinx.coroutines.delay

internal class DelayedScrollToBottom(private val fragment: ChatFragment) {
    val run = suspend {
        delay(50)
        fragment.scrollToBottom()
    }
}
