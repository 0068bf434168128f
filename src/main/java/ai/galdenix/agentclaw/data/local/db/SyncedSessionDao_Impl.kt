/*
 * Implements SyncedSessionDao on the shared database. Writes run inside a transaction and reads
 * run without one. Every SELECT * over synced_sessions, both here and in SearchDao_Impl, is mapped
 * by the companion's readSessions.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class SyncedSessionDao_Impl(
  __db: RoomDatabase,
) : SyncedSessionDao {
  private val __db: RoomDatabase = __db

  private val __insertAdapterOfSyncedSessionEntity: EntityInsertAdapter<SyncedSessionEntity> =
      object : EntityInsertAdapter<SyncedSessionEntity>() {
    // OR REPLACE on the sessionKey primary key makes the insert an upsert. No key is generated, so
    // every value comes from the entity.
    public override fun createQuery(): String = "INSERT OR REPLACE INTO `synced_sessions` (`sessionKey`,`title`,`updatedAt`,`kind`) VALUES (?,?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: SyncedSessionEntity) {
      statement.bindText(1, entity.sessionKey)
      statement.bindText(2, entity.title)
      statement.bindLong(3, entity.updatedAt)
      val _tmpKind: String? = entity.kind
      // A session without a kind is stored as SQL NULL.
      if (_tmpKind == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpKind)
      }
    }
  }

  /**
   * The whole list is written in one transaction.
   */
  public override suspend fun upsertAll(sessions: List<SyncedSessionEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSyncedSessionEntity.insert(_connection, sessions)
  }

  public override suspend fun getAllSessionsList(): List<SyncedSessionEntity> {
    val _sql: String = "SELECT * FROM synced_sessions ORDER BY updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt -> readSessions(_stmt) }
    }
  }

  public override suspend fun deleteLegacyEmptySessionsByTitle(title: String): Int {
    // synced_messages.sessionKey is non-null, so the subquery never yields NULL; a NULL would make
    // NOT IN match no row and delete nothing.
    val _sql: String = "DELETE FROM synced_sessions WHERE title = ? AND sessionKey NOT IN (SELECT DISTINCT sessionKey FROM synced_messages)"
    return performSuspending(__db, false, true) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindText(1, title)
        // A single step runs the DELETE. getTotalChangedRows then reads SQLite's change count from
        // this connection, which gives the rows this statement removed.
        _stmt.step()
      }
      getTotalChangedRows(_connection)
    }
  }

  public override suspend fun deleteByKey(sessionKey: String): Unit = performSuspending(__db, false, true) { _connection ->
    _connection.prepare("DELETE FROM synced_sessions WHERE sessionKey = ?").use { _stmt ->
      _stmt.bindText(1, sessionKey)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /** Reads every row of a `SELECT *` over synced_sessions. */
    internal fun readSessions(_stmt: SQLiteStatement): List<SyncedSessionEntity> {
      val _columnIndexOfSessionKey: Int = getColumnIndexOrThrow(_stmt, "sessionKey")
      val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
      val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
      val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
      val _result: MutableList<SyncedSessionEntity> = mutableListOf()
      while (_stmt.step()) {
        val _tmpKind: String? = if (_stmt.isNull(_columnIndexOfKind)) null else _stmt.getText(_columnIndexOfKind)
        _result.add(SyncedSessionEntity(_stmt.getText(_columnIndexOfSessionKey), _stmt.getText(_columnIndexOfTitle), _stmt.getLong(_columnIndexOfUpdatedAt), _tmpKind))
      }
      return _result
    }
  }
}
