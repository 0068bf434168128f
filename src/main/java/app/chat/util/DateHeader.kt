package app.chat.util

/** Date section header in the list. */
data class DateHeader(
    override val stableId: String,
    val title: String,
) : ListItem()
