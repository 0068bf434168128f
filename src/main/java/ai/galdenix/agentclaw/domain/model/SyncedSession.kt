package ai.galdenix.agentclaw.domain.model

/** A session of the agent gateway as cached in synced_sessions; kind is the gateway's session kind, if it sent one. */
data class SyncedSession(
    val sessionKey: String,
    val title: String,
    val updatedAt: Long,
    val kind: String? = null,
)
