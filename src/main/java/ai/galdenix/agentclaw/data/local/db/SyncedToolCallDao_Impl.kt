/*
 * Implements SyncedToolCallDao in the same way as the segment DAO. The insert runs in one write
 * transaction and returns the new ids in list order. The lookup is read-only and binds one
 * placeholder per segment id. Two companion helpers map the three nullable text columns,
 * toolCallId, description and resultPreview, the same way on write and on read.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class SyncedToolCallDao_Impl(
  __db: RoomDatabase,
) : SyncedToolCallDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfSyncedToolCallEntity: EntityInsertAdapter<SyncedToolCallEntity> =
      object : EntityInsertAdapter<SyncedToolCallEntity>() {
    // nullif(?, 0) lets SQLite assign the id for entities left at the default 0; OR ABORT fails
    // the statement on a duplicate id.
    public override fun createQuery(): String = "INSERT OR ABORT INTO `synced_tool_calls` (`id`,`segmentId`,`toolIndex`,`toolCallId`,`name`,`description`,`resultPreview`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: SyncedToolCallEntity) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.segmentId)
      // toolIndex widens to Long here and narrows back with toInt on read.
      statement.bindLong(3, entity.toolIndex.toLong())
      bindNullableText(statement, 4, entity.toolCallId)
      // name is the only text column bound without a null check, matching its non-null field.
      statement.bindText(5, entity.name)
      bindNullableText(statement, 6, entity.description)
      bindNullableText(statement, 7, entity.resultPreview)
    }
  }

  /**
   * The returned ids follow the order of toolCalls, so each id can be paired with the entity at
   * the same position.
   */
  public override suspend fun insertAll(toolCalls: List<SyncedToolCallEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSyncedToolCallEntity.insertAndReturnIdsList(_connection, toolCalls)
  }

  public override suspend fun getBySegmentIds(segmentIds: List<Long>): List<SyncedToolCallEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM synced_tool_calls WHERE segmentId IN (")
    // Two segment ids give IN (?,?). An empty list gives IN (), which matches no row.
    appendPlaceholders(_stringBuilder, segmentIds.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // Parameters are numbered from 1 in the order of segmentIds.
        for (_item in segmentIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // Column indexes are found by name and are 0-based, while the binds above are 1-based.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSegmentId: Int = getColumnIndexOrThrow(_stmt, "segmentId")
        val _columnIndexOfToolIndex: Int = getColumnIndexOrThrow(_stmt, "toolIndex")
        val _columnIndexOfToolCallId: Int = getColumnIndexOrThrow(_stmt, "toolCallId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfResultPreview: Int = getColumnIndexOrThrow(_stmt, "resultPreview")
        val _result: MutableList<SyncedToolCallEntity> = mutableListOf()
        // Without an ORDER BY the row order is not set; toolIndex is read so that callers can sort
        // within a segment.
        while (_stmt.step()) {
          _result.add(SyncedToolCallEntity(
            _stmt.getLong(_columnIndexOfId),
            _stmt.getLong(_columnIndexOfSegmentId),
            _stmt.getLong(_columnIndexOfToolIndex).toInt(),
            nullableText(_stmt, _columnIndexOfToolCallId),
            _stmt.getText(_columnIndexOfName),
            nullableText(_stmt, _columnIndexOfDescription),
            nullableText(_stmt, _columnIndexOfResultPreview),
          ))
        }
        _result
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * Binds SQL NULL for a missing value and the text otherwise, at a 1-based parameter index.
     */
    private fun bindNullableText(statement: SQLiteStatement, index: Int, value: String?) {
      if (value == null) statement.bindNull(index) else statement.bindText(index, value)
    }

    /**
     * Checks for NULL before getText, so an absent value reads back as null.
     */
    private fun nullableText(statement: SQLiteStatement, index: Int): String? =
        if (statement.isNull(index)) null else statement.getText(index)
  }
}
