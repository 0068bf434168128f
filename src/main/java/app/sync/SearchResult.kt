package app.sync

/** A session whose title matched: its key, its title (shown highlighted) and when it was last updated. */
data class SessionSummary(val sessionId: String, val snippet: String, val timestamp: Long)

/** Matches of one search; only titles are searched, so the other two lists stay empty. */
data class SearchResult(
    val sessions: List<SessionSummary>,
    val messageMatches: List<Any>,
    val extraMatches: List<Any>,
)
