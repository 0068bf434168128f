/*
 * Search state for a query whose search returned no sessions.
 */
package app.chat.util

data class NoResultsState(val query: String) : SearchState {
    override fun toString(): String = "NoResults(query=$query)"
}
