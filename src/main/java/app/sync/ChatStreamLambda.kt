package app.sync

import org.json.JSONObject

/**
 * Invoking forwards the given messages to chatStreamer.upsertSessions.
 */
class ChatStreamLambda(private val skillService: ChatSessionRepository, private val messages: List<JSONObject>) {
    suspend operator fun invoke() {
        skillService.chatStreamer.upsertSessions(messages)
    }
}
