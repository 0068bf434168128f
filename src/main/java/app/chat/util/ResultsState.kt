/*
 * Search state pairing a query with the SearchResult found for it.
 */
package app.chat.util

import app.sync.SearchResult

data class ResultsState(val query: String, val data: SearchResult) : SearchState {
    override fun toString(): String = "Results(query=$query, data=$data)"
}
