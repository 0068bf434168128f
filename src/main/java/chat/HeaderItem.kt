/*
 * Group heading row for the session list. description() yields "header:" plus the title, and
 * equality and hash use only the title.
 */
package chat

/**
 * 分组标题项
 * @param title 标题文字
 */
class HeaderItem(val title: String) : Described() {
    private val key: String = "header:$title"

    override fun description(): String {
        return key
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HeaderItem) return false
        if (title != other.title) return false
        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun toString(): String {
        return "Header(title=$title)"
    }
}
