/*
 * One entry in the session list. As a data class, its equality compares id, title and updatedAt.
 */
package chat

data class ChatSessionItem(
    @JvmField val id: String,
    val title: String,
    val updatedAt: Long
)
