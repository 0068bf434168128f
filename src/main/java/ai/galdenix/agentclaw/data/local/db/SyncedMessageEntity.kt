package ai.galdenix.agentclaw.data.local.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A cached gateway message; id 0 lets the database assign the row id on insert. */
@Entity(
    tableName = "synced_messages",
    indices = [Index("sessionKey"), Index("sessionKey", "messageIndex")],
)
data class SyncedMessageEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val sessionKey: String,
    val messageIndex: Int,
    val clientMessageId: String?,
    val role: String,
    val content: String,
    val createdAt: Long,
    val isStreaming: Boolean,
    val sendStatus: String,
)
