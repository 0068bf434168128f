/*
 * Searches chat history by session title only, through the repository's search DAO. A blank or
 * all-whitespace query lists every session. Any other query is trimmed, escaped and matched
 * against titles. Both paths fill only the first SearchResult list and leave the other two empty.
 */
package app.sync

import ai.inmo.core_common.utils.Logger

import app.chat.util.SearchRepository

class SessionSearchTask(
    private val query: String,
    private val repository: SearchRepository
) {
    suspend fun run(): SearchResult {
        val dao = repository.searchDao
        val q = query.trim()

        if (q.isBlank()) {
            val sessions = dao.getAllSessions().map {
                SessionSummary(it.sessionKey, it.title, it.updatedAt)
            }
            Logger.d("ChatSearch", "search query=<blank>, sessions=${sessions.size}")
            return SearchResult(sessions, emptyList(), emptyList())
        }

        // Escape LIKE wildcards so the query is matched literally
        val likePattern = q
            .replace("\\", "\\\\")
            .replace("%", "\\%")
            .replace("_", "\\_")

        val sessions = dao.searchSessionsByTitle(likePattern).map {
            SessionSummary(it.sessionKey, it.title, it.updatedAt)
        }
        Logger.d("ChatSearch", "search query='$q', like='$likePattern', sessions=${sessions.size}")

        return SearchResult(sessions, emptyList(), emptyList())
    }
}
