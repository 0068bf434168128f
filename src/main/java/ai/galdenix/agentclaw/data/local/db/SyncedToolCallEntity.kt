package ai.galdenix.agentclaw.data.local.db

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** One tool call of a "tools" segment, ordered by toolIndex. */
@Entity(
    tableName = "synced_tool_calls",
    foreignKeys = [ForeignKey(entity = SyncedSegmentEntity::class, parentColumns = ["id"], childColumns = ["segmentId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("segmentId")],
)
/**
 * Each row points through segmentId at a synced_segments row, and its foreign key deletes the row
 * with that segment. The segmentId index serves the IN lookup of getBySegmentIds. id stays 0 until
 * the insert assigns one.
 */
data class SyncedToolCallEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val segmentId: Long,
    val toolIndex: Int,
    val toolCallId: String?,
    val name: String,
    val description: String?,
    val resultPreview: String? = null,
)
