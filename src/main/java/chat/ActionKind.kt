package chat

/**
 * What a session row's action button does (app/auth/ConfirmClickListener dispatches on the
 * ordinal): CONFIRM_DELETE (0) shows a delete icon on every row and calls the delete callback;
 * DELETE_ALWAYS (1), also named MORE_ON_SELECTED_HOVER, shows a "more" icon on the selected row
 * while hovered and opens the row's menu.
 */
enum class ActionKind {
    CONFIRM_DELETE,
    DELETE_ALWAYS;

    companion object {
        @JvmField
        val MORE_ON_SELECTED_HOVER = DELETE_ALWAYS
    }
}

/** The session row's hover listener (chat/HoverListener.java). */
typealias SessionHoverListener = HoverListener
