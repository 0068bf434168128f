package app.chat.util

/** A row of the search result list: a [DateHeader] or a [ResultRow], told apart by [stableId]. */
sealed class ListItem {
    abstract val stableId: String
}
