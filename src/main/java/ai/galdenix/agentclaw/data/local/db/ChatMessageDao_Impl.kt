package ai.galdenix.agentclaw.data.local.db

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
public class ChatMessageDao_Impl(
  __db: RoomDatabase,
) : ChatMessageDao {
  private val __db: RoomDatabase

  private val insertAdapter: EntityInsertAdapter<ChatMessageEntity>

  init {
    this.__db = __db
    insertAdapter = object : EntityInsertAdapter<ChatMessageEntity>() {
      // REPLACE means saving a message again under an existing id overwrites the whole row,
      // including its session_id and created_at.
      override fun createQuery(): String =
          "INSERT OR REPLACE INTO `chat_messages` (`id`,`session_id`,`role`,`content`,`created_at`) VALUES (?,?,?,?,?)"

      // Placeholder positions are 1-based and follow the column list in the INSERT above, so the
      // two must change together.
      override fun bind(statement: C1.c_2, entity: ChatMessageEntity) {
        statement.l(1, entity.id)
        statement.l(2, entity.sessionId)
        statement.l(3, entity.role)
        statement.l(4, entity.content)
        statement.a(5, entity.createdAt)
      }
    }
  }

  public override suspend fun insert(message: ChatMessageEntity): Unit = a.b_2.k(__db, false, true) { _connection ->
    insertAdapter.insert(_connection, message)
  }

  /**
   * Deleting an id that is not stored affects no rows and raises no error.
   */
  public override suspend fun delete(id: String): Unit = a.b_2.k(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_messages WHERE id = ?"
    _connection.H(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.l(_argIndex, id)
      _stmt.G()
    }
  }

  public override fun getMessages(sessionId: String): LiveData<List<ChatMessageEntity>> {
    // Messages with equal created_at have no defined order relative to each other.
    val _sql: String = "SELECT * FROM chat_messages WHERE session_id = ? ORDER BY created_at ASC"
    // Re-runs the query whenever the chat_messages table changes.
    return __db.invalidationTracker.b(arrayOf("chat_messages")) { _connection ->
      _connection.H(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.l(_argIndex, sessionId)
        // Columns are found by name, so the column order of the table does not matter to this
        // mapping.
        val _columnIndexOfId: Int = e2.c_2.r(_stmt, "id")
        val _columnIndexOfSessionId: Int = e2.c_2.r(_stmt, "session_id")
        val _columnIndexOfRole: Int = e2.c_2.r(_stmt, "role")
        val _columnIndexOfContent: Int = e2.c_2.r(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = e2.c_2.r(_stmt, "created_at")
        // A session with no messages yields an empty list, not null.
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.G()) {
          val _item: ChatMessageEntity
          val _tmpId: String
          _tmpId = _stmt.v(_columnIndexOfId)
          val _tmpSessionId: String
          _tmpSessionId = _stmt.v(_columnIndexOfSessionId)
          val _tmpRole: String
          _tmpRole = _stmt.v(_columnIndexOfRole)
          val _tmpContent: String
          _tmpContent = _stmt.v(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _item = ChatMessageEntity(_tmpId,_tmpSessionId,_tmpRole,_tmpContent,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      }
    }
  }

  public override suspend fun getMessagesList(sessionId: String): List<ChatMessageEntity> {
    // This is the same query as getMessages. Keep both in sync so the one-shot list and the live
    // list order messages alike.
    val _sql: String = "SELECT * FROM chat_messages WHERE session_id = ? ORDER BY created_at ASC"
    return a.b_2.k(__db, true, false) { _connection ->
      _connection.H(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.l(_argIndex, sessionId)
        val _columnIndexOfId: Int = e2.c_2.r(_stmt, "id")
        val _columnIndexOfSessionId: Int = e2.c_2.r(_stmt, "session_id")
        val _columnIndexOfRole: Int = e2.c_2.r(_stmt, "role")
        val _columnIndexOfContent: Int = e2.c_2.r(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = e2.c_2.r(_stmt, "created_at")
        val _result: MutableList<ChatMessageEntity> = mutableListOf()
        while (_stmt.G()) {
          val _item: ChatMessageEntity
          val _tmpId: String
          _tmpId = _stmt.v(_columnIndexOfId)
          val _tmpSessionId: String
          _tmpSessionId = _stmt.v(_columnIndexOfSessionId)
          val _tmpRole: String
          _tmpRole = _stmt.v(_columnIndexOfRole)
          val _tmpContent: String
          _tmpContent = _stmt.v(_columnIndexOfContent)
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
   * This removes every message of the session and leaves rows in chat_sessions untouched.
   */
  public override suspend fun deleteBySession(sessionId: String): Unit = a.b_2.k(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM chat_messages WHERE session_id = ?"
    _connection.H(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.l(_argIndex, sessionId)
      _stmt.G()
    }
  }

  public override suspend fun updateContent(id: String, content: String): Unit = a.b_2.k(__db, false, true) { _connection ->
    val _sql: String = "UPDATE chat_messages SET content = ? WHERE id = ?"
    _connection.H(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // content fills the first placeholder and id the second, matching their order in the SQL.
      _stmt.l(_argIndex, content)
      _argIndex = 2
      _stmt.l(_argIndex, id)
      _stmt.G()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
