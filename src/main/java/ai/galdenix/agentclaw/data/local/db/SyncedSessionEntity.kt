/*
 * Maps a cached gateway session between its synced_sessions row, keyed by sessionKey, and the
 * domain SyncedSession. All four fields are copied each way, and kind stays nullable on both
 * sides.
 */
package ai.galdenix.agentclaw.data.local.db

import ai.galdenix.agentclaw.domain.model.SyncedSession
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "synced_sessions")
data class SyncedSessionEntity(
    @PrimaryKey val sessionKey: String,
    val title: String,
    val updatedAt: Long,
    val kind: String?,
) {
    fun toDomain(): SyncedSession = SyncedSession(sessionKey = sessionKey, title = title, updatedAt = updatedAt, kind = kind)

    companion object {
        fun fromDomain(session: SyncedSession) =
            SyncedSessionEntity(sessionKey = session.sessionKey, title = session.title, updatedAt = session.updatedAt, kind = session.kind)
    }
}
