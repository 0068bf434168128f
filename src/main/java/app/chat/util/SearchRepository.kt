package app.chat.util

import ai.galdenix.agentclaw.data.local.db.SearchDao
import app.sync.SearchResult
import app.sync.SessionSearchTask

/** Searches the cached chat sessions through [searchDao]. */
class SearchRepository(val searchDao: SearchDao) {
    suspend fun search(query: String): SearchResult = SessionSearchTask(query, this).run()
}
