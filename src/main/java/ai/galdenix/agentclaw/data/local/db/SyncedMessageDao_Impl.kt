/*
 * Implements the synced-message store over a Room database, mapping SyncedMessageEntity rows in
 * the synced_messages table to and from SQLite statements. Two insert adapters share the same
 * column binding and differ only in how they treat a conflicting row: one aborts, the other
 * replaces. Every method runs its SQL inside performSuspending, with writes passed as
 * non-read-only in a transaction and reads as read-only outside one. Query methods prepare a
 * statement, bind arguments in placeholder order, resolve column positions once and then step
 * through rows, closing the statement in a finally block whether or not reading throws.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class SyncedMessageDao_Impl(
  __db: RoomDatabase,
) : SyncedMessageDao {
  /**
   * Shared by every method as the target of performSuspending; set once in init and never
   * reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Backs insert: its INSERT OR ABORT fails the statement when a row conflicts, so an existing row
   * is never overwritten through this path.
   */
  private val __insertAdapterOfSyncedMessageEntity_1: EntityInsertAdapter<SyncedMessageEntity>

  /**
   * Backs upsertAll: with INSERT OR REPLACE, a row that conflicts on a key or unique constraint is
   * deleted and the new one takes its place.
   */
  private val __insertAdapterOfSyncedMessageEntity: EntityInsertAdapter<SyncedMessageEntity>
  init {
    this.__db = __db
    // Both adapters bind the nine columns at the same positions, so a column added to the entity
    // must be added to both query strings and both bind methods in step.
    this.__insertAdapterOfSyncedMessageEntity_1 = object : EntityInsertAdapter<SyncedMessageEntity>() {
      // nullif(?, 0) turns a bound id of 0 into NULL, and any other id is inserted as given; so an
      // entity whose id is 0 leaves the key for SQLite to choose.
      public override fun createQuery(): String = "INSERT OR ABORT INTO `synced_messages` (`id`,`sessionKey`,`messageIndex`,`clientMessageId`,`role`,`content`,`createdAt`,`isStreaming`,`sendStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      public override fun bind(statement: SQLiteStatement, entity: SyncedMessageEntity) {
        // Positions 1 to 9 match the column list in createQuery one for one; binding out of order
        // would store values in the wrong columns without an error when the types still fit.
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.sessionKey)
        statement.bindLong(3, entity.messageIndex.toLong())
        // clientMessageId is the only nullable field, so it is the only one that needs a bindNull
        // branch; the other text fields are bound directly.
        val _tmpClientMessageId: String? = entity.clientMessageId
        if (_tmpClientMessageId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpClientMessageId)
        }
        statement.bindText(5, entity.role)
        statement.bindText(6, entity.content)
        statement.bindLong(7, entity.createdAt)
        // The Boolean is stored as an integer, true as 1 and false as 0, which the readers turn
        // back into a Boolean by testing for non-zero.
        val _tmp: Int = if (entity.isStreaming) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.sendStatus)
      }
    }
    this.__insertAdapterOfSyncedMessageEntity =
        object : EntityInsertAdapter<SyncedMessageEntity>() {
      public override fun createQuery(): String = "INSERT OR REPLACE INTO `synced_messages` (`id`,`sessionKey`,`messageIndex`,`clientMessageId`,`role`,`content`,`createdAt`,`isStreaming`,`sendStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      public override fun bind(statement: SQLiteStatement, entity: SyncedMessageEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.sessionKey)
        statement.bindLong(3, entity.messageIndex.toLong())
        val _tmpClientMessageId: String? = entity.clientMessageId
        if (_tmpClientMessageId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpClientMessageId)
        }
        statement.bindText(5, entity.role)
        statement.bindText(6, entity.content)
        statement.bindLong(7, entity.createdAt)
        val _tmp: Int = if (entity.isStreaming) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        statement.bindText(9, entity.sendStatus)
      }
    }
  }

  /**
   * Returns the id SQLite assigns to the new row; on a conflict the abort surfaces as an exception
   * rather than a return value.
   */
  public override suspend fun insert(message: SyncedMessageEntity): Long = performSuspending(__db, false,
      true) { _connection ->
    __insertAdapterOfSyncedMessageEntity_1.insertAndReturnId(_connection, message)
  }

  /**
   * Returns one id per input entity, in list order; an empty list runs no insert and gives an
   * empty list.
   */
  public override suspend fun upsertAll(messages: List<SyncedMessageEntity>): List<Long> =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfSyncedMessageEntity.insertAndReturnIdsList(_connection, messages)
  }

  public override suspend fun getBySession(sessionKey: String): List<SyncedMessageEntity> {
    // Rows come back oldest first by messageIndex, and a session with no rows gives an empty list
    // rather than null.
    val _sql: String = "SELECT * FROM synced_messages WHERE sessionKey = ? ORDER BY messageIndex ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionKey)
        // Positions are looked up by name once, before the loop, and the call throws if the SELECT
        // * result lacks a column the entity needs.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionKey: Int = getColumnIndexOrThrow(_stmt, "sessionKey")
        val _columnIndexOfMessageIndex: Int = getColumnIndexOrThrow(_stmt, "messageIndex")
        val _columnIndexOfClientMessageId: Int = getColumnIndexOrThrow(_stmt, "clientMessageId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsStreaming: Int = getColumnIndexOrThrow(_stmt, "isStreaming")
        val _columnIndexOfSendStatus: Int = getColumnIndexOrThrow(_stmt, "sendStatus")
        val _result: MutableList<SyncedMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncedMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionKey: String
          _tmpSessionKey = _stmt.getText(_columnIndexOfSessionKey)
          val _tmpMessageIndex: Int
          // messageIndex is read as a Long and narrowed with toInt, matching how insert widened it
          // with toLong.
          _tmpMessageIndex = _stmt.getLong(_columnIndexOfMessageIndex).toInt()
          val _tmpClientMessageId: String?
          if (_stmt.isNull(_columnIndexOfClientMessageId)) {
            _tmpClientMessageId = null
          } else {
            _tmpClientMessageId = _stmt.getText(_columnIndexOfClientMessageId)
          }
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsStreaming: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsStreaming).toInt()
          // Any non-zero stored value reads back as true, not only 1.
          _tmpIsStreaming = _tmp != 0
          val _tmpSendStatus: String
          _tmpSendStatus = _stmt.getText(_columnIndexOfSendStatus)
          // Constructor arguments follow the entity's field order, which is also the insert
          // binding order.
          _item =
              SyncedMessageEntity(_tmpId,_tmpSessionKey,_tmpMessageIndex,_tmpClientMessageId,_tmpRole,_tmpContent,_tmpCreatedAt,_tmpIsStreaming,_tmpSendStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getOlderBySession(
    sessionKey: String,
    beforeIndex: Int,
    limit: Int,
  ): List<SyncedMessageEntity> {
    // DESC with LIMIT picks the rows nearest below beforeIndex and returns them newest first; for
    // indexes 0 to 9, beforeIndex 5 and limit 3 this gives 4, 3, 2.
    val _sql: String = "SELECT * FROM synced_messages WHERE sessionKey = ? AND messageIndex < ? ORDER BY messageIndex DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Arguments bind in the order of the placeholders: session key, then the exclusive upper
        // index, then the row limit.
        _stmt.bindText(_argIndex, sessionKey)
        _argIndex = 2
        _stmt.bindLong(_argIndex, beforeIndex.toLong())
        _argIndex = 3
        // SQLite treats a negative LIMIT as no limit, so a negative value returns every row below
        // beforeIndex.
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionKey: Int = getColumnIndexOrThrow(_stmt, "sessionKey")
        val _columnIndexOfMessageIndex: Int = getColumnIndexOrThrow(_stmt, "messageIndex")
        val _columnIndexOfClientMessageId: Int = getColumnIndexOrThrow(_stmt, "clientMessageId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsStreaming: Int = getColumnIndexOrThrow(_stmt, "isStreaming")
        val _columnIndexOfSendStatus: Int = getColumnIndexOrThrow(_stmt, "sendStatus")
        val _result: MutableList<SyncedMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncedMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionKey: String
          _tmpSessionKey = _stmt.getText(_columnIndexOfSessionKey)
          val _tmpMessageIndex: Int
          _tmpMessageIndex = _stmt.getLong(_columnIndexOfMessageIndex).toInt()
          val _tmpClientMessageId: String?
          if (_stmt.isNull(_columnIndexOfClientMessageId)) {
            _tmpClientMessageId = null
          } else {
            _tmpClientMessageId = _stmt.getText(_columnIndexOfClientMessageId)
          }
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsStreaming: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsStreaming).toInt()
          _tmpIsStreaming = _tmp != 0
          val _tmpSendStatus: String
          _tmpSendStatus = _stmt.getText(_columnIndexOfSendStatus)
          _item =
              SyncedMessageEntity(_tmpId,_tmpSessionKey,_tmpMessageIndex,_tmpClientMessageId,_tmpRole,_tmpContent,_tmpCreatedAt,_tmpIsStreaming,_tmpSendStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getRecentBySession(sessionKey: String, limit: Int):
      List<SyncedMessageEntity> {
    // Returns the last limit rows of a session, newest first; for indexes 0 to 9 and limit 3 the
    // result is 9, 8, 7, so putting them in chronological order means reversing the list.
    val _sql: String = "SELECT * FROM synced_messages WHERE sessionKey = ? ORDER BY messageIndex DESC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionKey)
        _argIndex = 2
        _stmt.bindLong(_argIndex, limit.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionKey: Int = getColumnIndexOrThrow(_stmt, "sessionKey")
        val _columnIndexOfMessageIndex: Int = getColumnIndexOrThrow(_stmt, "messageIndex")
        val _columnIndexOfClientMessageId: Int = getColumnIndexOrThrow(_stmt, "clientMessageId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsStreaming: Int = getColumnIndexOrThrow(_stmt, "isStreaming")
        val _columnIndexOfSendStatus: Int = getColumnIndexOrThrow(_stmt, "sendStatus")
        val _result: MutableList<SyncedMessageEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SyncedMessageEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionKey: String
          _tmpSessionKey = _stmt.getText(_columnIndexOfSessionKey)
          val _tmpMessageIndex: Int
          _tmpMessageIndex = _stmt.getLong(_columnIndexOfMessageIndex).toInt()
          val _tmpClientMessageId: String?
          if (_stmt.isNull(_columnIndexOfClientMessageId)) {
            _tmpClientMessageId = null
          } else {
            _tmpClientMessageId = _stmt.getText(_columnIndexOfClientMessageId)
          }
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsStreaming: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsStreaming).toInt()
          _tmpIsStreaming = _tmp != 0
          val _tmpSendStatus: String
          _tmpSendStatus = _stmt.getText(_columnIndexOfSendStatus)
          _item =
              SyncedMessageEntity(_tmpId,_tmpSessionKey,_tmpMessageIndex,_tmpClientMessageId,_tmpRole,_tmpContent,_tmpCreatedAt,_tmpIsStreaming,_tmpSendStatus)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getByClientMessageId(messageId: String): SyncedMessageEntity? {
    // The lookup spans all sessions; with no ORDER BY, which row SQLite returns when several share
    // the id is not fixed by this query.
    val _sql: String = "SELECT * FROM synced_messages WHERE clientMessageId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, messageId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionKey: Int = getColumnIndexOrThrow(_stmt, "sessionKey")
        val _columnIndexOfMessageIndex: Int = getColumnIndexOrThrow(_stmt, "messageIndex")
        val _columnIndexOfClientMessageId: Int = getColumnIndexOrThrow(_stmt, "clientMessageId")
        val _columnIndexOfRole: Int = getColumnIndexOrThrow(_stmt, "role")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsStreaming: Int = getColumnIndexOrThrow(_stmt, "isStreaming")
        val _columnIndexOfSendStatus: Int = getColumnIndexOrThrow(_stmt, "sendStatus")
        val _result: SyncedMessageEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionKey: String
          _tmpSessionKey = _stmt.getText(_columnIndexOfSessionKey)
          val _tmpMessageIndex: Int
          _tmpMessageIndex = _stmt.getLong(_columnIndexOfMessageIndex).toInt()
          val _tmpClientMessageId: String?
          if (_stmt.isNull(_columnIndexOfClientMessageId)) {
            _tmpClientMessageId = null
          } else {
            _tmpClientMessageId = _stmt.getText(_columnIndexOfClientMessageId)
          }
          val _tmpRole: String
          _tmpRole = _stmt.getText(_columnIndexOfRole)
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpIsStreaming: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsStreaming).toInt()
          _tmpIsStreaming = _tmp != 0
          val _tmpSendStatus: String
          _tmpSendStatus = _stmt.getText(_columnIndexOfSendStatus)
          _result =
              SyncedMessageEntity(_tmpId,_tmpSessionKey,_tmpMessageIndex,_tmpClientMessageId,_tmpRole,_tmpContent,_tmpCreatedAt,_tmpIsStreaming,_tmpSendStatus)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateSendStatus(messageId: String, sendStatus: String): Unit {
    // Changes every row whose clientMessageId equals messageId, in any session; a row with a NULL
    // clientMessageId never matches, and no match leaves the table untouched without an error.
    val _sql: String = "UPDATE synced_messages SET sendStatus = ? WHERE clientMessageId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sendStatus)
        _argIndex = 2
        _stmt.bindText(_argIndex, messageId)
        // One step executes the UPDATE; the changed-row count is not read, so the caller cannot
        // learn from this method whether anything matched.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMaxMessageIndex(sessionKey: String): Int? {
    // MAX is an aggregate, so SQLite yields exactly one row even for an empty session, with NULL
    // in it when no rows match.
    val _sql: String = "SELECT MAX(messageIndex) FROM synced_messages WHERE sessionKey = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionKey)
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          // Covers step returning false; with the aggregate above this branch is not reached, but
          // it keeps the result null-safe.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteBySession(sessionKey: String): Unit {
    // Removes every message of the session in one statement; an unknown session key deletes
    // nothing and raises no error.
    val _sql: String = "DELETE FROM synced_messages WHERE sessionKey = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sessionKey)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every entity field is bound as a plain integer or text value with
     * no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
