package ai.galdenix.agentclaw.data.local.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** One content segment of a cached message: type "text" with textContent, or "tools" whose calls are in synced_tool_calls. */
@Entity(
    tableName = "synced_segments",
    foreignKeys = [ForeignKey(entity = SyncedMessageEntity::class, parentColumns = ["id"], childColumns = ["messageId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("messageId")],
)
data class SyncedSegmentEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val messageId: Long,
    val segmentIndex: Int,
    val type: String,
    val textContent: String? = null,
)
