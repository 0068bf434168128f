/*
 * Implements the chat message DAO over Room's connection API, mapping rows of the chat_messages
 * table to and from ChatMessageEntity. Writes run through performSuspending inside a write
 * transaction, and one-shot reads run read-only without a transaction. getMessages returns
 * LiveData that Room's invalidation tracker recomputes, while getMessagesList runs the same query
 * once. The only shared state is the database handle and a reusable insert adapter, so calls need
 * no particular order.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class ChatMessageDao_Impl(
  __db: RoomDatabase,
) : ChatMessageDao {
  /**
   * Database handle that every method uses to obtain a connection, either through
   * performSuspending or through the invalidation tracker.
   */
  private val __db: RoomDatabase

  private val insertAdapter: EntityInsertAdapter<ChatMessageEntity>

  init {
    this.__db = __db
    // Built once in init and reused by insert; because of OR REPLACE, a message whose id already
    // exists overwrites the stored row instead of failing.
    insertAdapter = object : EntityInsertAdapter<ChatMessageEntity>() {
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_messages` (`id`,`session_id`,`role`,`content`,`created_at`) VALUES (?,?,?,?,?)"

      // The bind indexes follow the column order of the INSERT statement; adding or reordering a
      // column means changing both together.
      override fun bind(statement: SQLiteStatement, entity: ChatMessageEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.sessionId)
        statement.bindText(3, entity.role)
        statement.bindText(4, entity.content)
        statement.bindLong(5, entity.createdAt)
      }
    }
  }

  /**
   * Runs as a write in a transaction, so a failed insert leaves the table unchanged.
   */
  public override suspend fun insert(message: ChatMessageEntity): Unit = performSuspending(__db, false, true) { _connection ->
    insertAdapter.insert(_connection, message)
  }

  /**
   * Deleting an id that has no row affects nothing and raises no error.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_messages WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      // A single step runs the DELETE; it returns no rows to read.
      _stmt.step()
    }
  }

  /**
   * Each recomputation reads the current rows for sessionId, oldest first by created_at; rows with
   * equal created_at have no guaranteed order.
   */
  public override fun getMessages(sessionId: String): LiveData<List<ChatMessageEntity>> {
    val _sql: String = "SELECT * FROM chat_messages WHERE session_id = ? ORDER BY created_at ASC"
    // Re-runs the query whenever the chat_messages table changes.
    return __db.invalidationTracker.createLiveData(arrayOf("chat_messages"), false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionId)
        // Column positions are looked up once per query run rather than once per row, and a
        // missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "session_id")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        // step returns false once the rows are exhausted, so an unknown session produces an empty
        // list rather than null.
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSessionId: String
          _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ChatMessageEntity(_tmpId,_tmpSessionId,_tmpRole,_tmpContent,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Returns a one-time list with the same query and ordering as getMessages, for callers that
   * cannot observe LiveData.
   */
  public override suspend fun getMessagesList(sessionId: String): List<ChatMessageEntity> {
    val _sql: String = "SELECT * FROM chat_messages WHERE session_id = ? ORDER BY created_at ASC"
    // The read-only flag with no transaction lets the read run without taking the write path.
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "session_id")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChatMessageEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSessionId: String
          _tmpSessionId = _stmt.getText(_columnIndexOfSessionId)
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ChatMessageEntity(_tmpId,_tmpSessionId,_tmpRole,_tmpContent,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      }
    }
  }

  /**
   * Removes every message of the session in one statement; with no matching rows it does nothing.
   */
  public override suspend fun deleteBySession(sessionId: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_messages WHERE session_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, sessionId)
      _stmt.step()
    }
  }

  /**
   * The bind order follows the SQL, with content at index 1 for SET and id at index 2 for WHERE;
   * an unknown id updates zero rows without error.
   */
  public override suspend fun updateContent(id: String, content: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE chat_messages SET content = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, content)
      _argIndex = 2
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to String or Long, so no type
     * converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
