/*
 * Holds one assistant chat row, labeled by its id; itemId returns the same id.
 */
package chat

data class AssistantMessageItem(
    val id: String,
    val content: String,
    val createdAt: Long,
    val isStreaming: Boolean,
) : Labeled() {
    override fun label() = id

    val itemId: String get() = id
}
