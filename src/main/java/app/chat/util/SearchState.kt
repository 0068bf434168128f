package app.chat.util

/** What the search screen shows: idle, loading, no results, results or an error. */
sealed interface SearchState

data object IdleState : SearchState {
    override fun toString(): String = "Idle"
}

data object LoadingState : SearchState {
    override fun toString(): String = "Loading"
}
