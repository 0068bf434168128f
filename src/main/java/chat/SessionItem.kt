/*
 * Session row that pairs a ChatSessionItem with its selected flag. description() yields "session:"
 * plus the id, so it stays the same when the selection flips. equals and hashCode compare both the
 * session and the flag, so a selection change gives an unequal item with the same description.
 */
package chat

/**
 * 会话项
 * @param session 会话数据
 * @param isSelected 是否选中
 */
class SessionItem(val session: ChatSessionItem, val isSelected: Boolean) : Described() {
    private val key: String = "session:${session.id}"

    override fun description(): String {
        return key
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SessionItem) return false
        if (session != other.session) return false
        if (isSelected != other.isSelected) return false
        return true
    }

    override fun hashCode(): Int {
        var result = session.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        return "Session(session=$session, isSelected=$isSelected)"
    }
}
