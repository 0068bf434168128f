/*
 * Implements ChatSessionDao over Room's connection API for the chat_sessions table. Insert and
 * update go through adapters built once in init and then reused. Writes run in a write transaction
 * through performSuspending, and getById runs read-only. getAllSessions returns LiveData that is
 * recomputed from scratch whenever the table changes.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.lifecycle.LiveData
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class ChatSessionDao_Impl(
  __db: RoomDatabase,
) : ChatSessionDao {
  private val __db: RoomDatabase

  private val insertAdapter: EntityInsertAdapter<ChatSessionEntity>

  /**
   * Reused by update; it binds the entity in both the SET and WHERE clauses.
   */
  private val updateAdapter: EntityDeleteOrUpdateAdapter<ChatSessionEntity>
  init {
    this.__db = __db
    insertAdapter = object : EntityInsertAdapter<ChatSessionEntity>() {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_sessions` (`id`,`title`,`created_at`,`updated_at`) VALUES (?,?,?,?)"

      override fun bind(statement: SQLiteStatement, entity: ChatSessionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindLong(3, entity.createdAt)
        statement.bindLong(4, entity.updatedAt)
      }
    }
    // OR ABORT means that a constraint violation during the update fails the statement and rolls
    // back its changes.
    updateAdapter = object : EntityDeleteOrUpdateAdapter<ChatSessionEntity>() {
      override fun createQuery(): String =
          "UPDATE OR ABORT `chat_sessions` SET `id` = ?,`title` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?"

      override fun bind(statement: SQLiteStatement, entity: ChatSessionEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.title)
        statement.bindLong(3, entity.createdAt)
        statement.bindLong(4, entity.updatedAt)
        // The id is bound a second time as the WHERE key, so the row is found by the entity's own
        // id, and rewriting id with the same value leaves it unchanged.
        statement.bindText(5, entity.id)
      }
    }
  }

  public override suspend fun insert(session: ChatSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    insertAdapter.insert(_connection, session)
  }

  /**
   * The number of affected rows is discarded, so updating a session that does not exist returns
   * normally.
   */
  public override suspend fun update(session: ChatSessionEntity): Unit = performSuspending(__db, false, true) { _connection ->
    updateAdapter.handle(_connection, session)
  }

  /**
   * Removes only the session row; deleting an unknown id is a no-op.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_sessions WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * The query binds no arguments and returns every session, most recently updated first.
   */
  public override fun getAllSessions(): LiveData<List<ChatSessionEntity>> {
    val _sql: String = "SELECT * FROM chat_sessions ORDER BY updated_at DESC"
    // Re-runs the query whenever the chat_sessions table changes.
    return __db.invalidationTracker.createLiveData(arrayOf("chat_sessions"), false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        val _result: MutableList<ChatSessionEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatSessionEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ChatSessionEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override suspend fun getById(id: String): ChatSessionEntity? {
    val _sql: String = "SELECT * FROM chat_sessions WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // Only the first row is read; when step finds no row, the method yields null instead of
        // throwing.
        val _result: ChatSessionEntity?
        if (_stmt.step()) {
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = ChatSessionEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because the columns hold only String and Long values, which need no
     * converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
