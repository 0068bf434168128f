/*
 * Immutable entry for a message the user sent. label() returns only the id. Equality and hash
 * compare every field, including streaming state, send status and the optional image string. So
 * any field change gives an item unequal to the old one, even though its label stays the same.
 */
package chat

import ai.galdenix.agentclaw.domain.model.MessageSendStatus

class UserMessageItem(
    val id: String,
    val content: String,
    val createdAt: Long,
    val isStreaming: Boolean,
    val sendStatus: MessageSendStatus,
    val imageBase64: String?
) : Labeled() {

    override fun label(): String {
        return id
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserMessageItem) return false
        if (id != other.id) return false
        if (content != other.content) return false
        if (createdAt != other.createdAt) return false
        if (isStreaming != other.isStreaming) return false
        if (sendStatus != other.sendStatus) return false
        if (imageBase64 != other.imageBase64) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + content.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + isStreaming.hashCode()
        result = 31 * result + sendStatus.hashCode()
        // A null image adds 0 to the hash.
        result = 31 * result + (imageBase64?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The full content and the whole image string are printed, so long image data appears in
        // full.
        return "UserMessageItem(id=$id, content=$content, createdAt=$createdAt, isStreaming=$isStreaming, sendStatus=$sendStatus, imageBase64=$imageBase64)"
    }
}
