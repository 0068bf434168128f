/*
 * Implements SyncedSegmentDao on the shared database. The insert runs as a write inside a
 * transaction; the lookup is read-only and runs without one. The insert adapter binds each entity
 * and returns the new row ids in list order. The lookup builds an IN list with one placeholder per
 * message id, binds the ids in order and maps each row back to an entity.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class SyncedSegmentDao_Impl(
  __db: RoomDatabase,
) : SyncedSegmentDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfSyncedSegmentEntity: EntityInsertAdapter<SyncedSegmentEntity> =
      object : EntityInsertAdapter<SyncedSegmentEntity>() {
    // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns the next rowid, while a
    // nonzero id is stored as given. OR ABORT fails the statement on a duplicate id.
    public override fun createQuery(): String = "INSERT OR ABORT INTO `synced_segments` (`id`,`messageId`,`segmentIndex`,`type`,`textContent`) VALUES (nullif(?, 0),?,?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: SyncedSegmentEntity) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.messageId)
      // segmentIndex widens to Long for binding and narrows back with toInt on read.
      statement.bindLong(3, entity.segmentIndex.toLong())
      statement.bindText(4, entity.type)
      val _tmpTextContent: String? = entity.textContent
      // A null textContent is stored as SQL NULL rather than as text.
      if (_tmpTextContent == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpTextContent)
      }
    }
  }

  public override suspend fun insertAll(segments: List<SyncedSegmentEntity>): List<Long> = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSyncedSegmentEntity.insertAndReturnIdsList(_connection, segments)
  }

  public override suspend fun getByMessageIds(messageIds: List<Long>): List<SyncedSegmentEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM synced_segments WHERE messageId IN (")
    // Adds one ? per id, so three ids give IN (?,?,?). An empty list gives IN (), which SQLite
    // accepts and which matches no row. A list longer than SQLite's host-parameter limit cannot be
    // prepared.
    appendPlaceholders(_stringBuilder, messageIds.size)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // Parameters are numbered from 1 in list order, matching the placeholders appended above.
        for (_item in messageIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // Columns are found by name once, so the mapping does not depend on the column order of
        // SELECT *. These read indexes are 0-based, unlike the 1-based binds.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfSegmentIndex: Int = getColumnIndexOrThrow(_stmt, "segmentIndex")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfTextContent: Int = getColumnIndexOrThrow(_stmt, "textContent")
        val _result: MutableList<SyncedSegmentEntity> = mutableListOf()
        // With no ORDER BY, rows come back in no set order; segmentIndex is read so that callers
        // can restore it.
        while (_stmt.step()) {
          // NULL is checked first so that getText is only called on a non-NULL column.
          val _tmpTextContent: String? = if (_stmt.isNull(_columnIndexOfTextContent)) null else _stmt.getText(_columnIndexOfTextContent)
          _result.add(SyncedSegmentEntity(_stmt.getLong(_columnIndexOfId), _stmt.getLong(_columnIndexOfMessageId), _stmt.getLong(_columnIndexOfSegmentIndex).toInt(), _stmt.getText(_columnIndexOfType), _tmpTextContent))
        }
        _result
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
