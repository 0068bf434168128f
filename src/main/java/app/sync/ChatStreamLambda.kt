package app.sync

import ai.galdenix.agentclaw.domain.model.SyncedSession

/**
 * Invoking forwards the given messages to cache.upsertSessions.
 */
class ChatStreamLambda(private val skillService: ChatSessionRepository, private val messages: List<SyncedSession>) {
    suspend operator fun invoke() {
        skillService.cache.upsertSessions(messages)
    }
}
