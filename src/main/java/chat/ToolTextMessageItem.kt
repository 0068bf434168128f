/*
 * Holds one intermediate text row in a tool chain, with the same id, parent and chain-end fields
 * as tool-call rows.
 */
package chat

data class ToolTextMessageItem(
    val id: String,
    val parentMessageId: String,
    val content: String,
    val createdAt: Long,
    val isFirstInChain: Boolean,
    val isLastInChain: Boolean,
    val isStreaming: Boolean,
) : Labeled() {
    override fun label() = id

    val itemId: String get() = id
}
