/*
 * Runs the two SearchDao queries as read-only suspending work without a transaction. Each
 * synced_sessions row becomes an entity through SyncedSessionDao_Impl.readSessions, so the column
 * mapping lives in one place.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import kotlin.reflect.KClass

public class SearchDao_Impl(
  __db: RoomDatabase,
) : SearchDao {
  private val __db: RoomDatabase = __db

  public override suspend fun getAllSessions(): List<SyncedSessionEntity> {
    val _sql: String = "SELECT * FROM synced_sessions ORDER BY updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt -> SyncedSessionDao_Impl.readSessions(_stmt) }
    }
  }

  public override suspend fun searchSessionsByTitle(pattern: String): List<SyncedSessionEntity> {
    val _sql: String = "SELECT * FROM synced_sessions WHERE title LIKE '%' || ? || '%' ESCAPE '\\' ORDER BY updatedAt DESC"
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        _stmt.bindText(1, pattern)
        SyncedSessionDao_Impl.readSessions(_stmt)
      }
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
