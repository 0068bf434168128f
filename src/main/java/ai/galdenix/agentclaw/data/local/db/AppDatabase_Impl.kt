/*
 * Provides the concrete AppDatabase: it creates, opens, checks and clears six SQLite tables and
 * hands out one lazily built DAO per accessor. createOpenDelegate returns a RoomOpenDelegate with
 * these steps: createAllTables writes the schema and stores the identity hash, onOpen turns on
 * foreign keys and starts invalidation tracking, onPreMigrate removes certain triggers, and
 * onValidateSchema compares each live table with the expected layout. The same six table names
 * appear in createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and
 * clearAllTables, so adding or renaming a table means changing every one of those places together.
 */
package ai.galdenix.agentclaw.data.local.db

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
    /**
     * Each lazy holder builds its DAO on the first accessor call and returns the same object after
     * that. Kotlin's default lazy is synchronized, so two threads calling at once still get a
     * single instance. Every DAO receives this database instance.
     */
    private val _chatSessionDao: Lazy<ChatSessionDao> = lazy {
        ChatSessionDao_Impl(this)
    }

    private val _chatMessageDao: Lazy<ChatMessageDao> = lazy {
        ChatMessageDao_Impl(this)
    }

    private val _syncedSessionDao: Lazy<SyncedSessionDao> = lazy {
        SyncedSessionDao_Impl(this)
    }

    private val _syncedMessageDao: Lazy<SyncedMessageDao> = lazy {
        SyncedMessageDao_Impl(this)
    }

    private val _syncedSegmentDao: Lazy<SyncedSegmentDao> = lazy {
        SyncedSegmentDao_Impl(this)
    }

    private val _syncedToolCallDao: Lazy<SyncedToolCallDao> = lazy {
        SyncedToolCallDao_Impl(this)
    }

    private val _searchDao: Lazy<SearchDao> = lazy {
        SearchDao_Impl(this)
    }

    /**
     * The first argument, 7, is the schema version. The second argument is the identity hash, and
     * it must match the string that createAllTables writes into room_master_table, so the two
     * always change together.
     */
    public override fun createOpenDelegate(): RoomOpenDelegate {
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7, "52be6445a72114202dda91eef0c22b77", "71e257eaf588a71431b9d3f0440e240a")
        {
            // Every statement uses IF NOT EXISTS, so running this on a file that already holds the
            // tables leaves them as they are. Parent tables come before the tables that reference
            // them: chat_sessions before chat_messages, and synced_messages before synced_segments
            // before synced_tool_calls.
            public override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_sessions` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // Deleting a chat_sessions row removes its chat_messages rows through ON DELETE
                // CASCADE. This happens only while the connection has foreign_keys on, which
                // onOpen sets on every open.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`id` TEXT NOT NULL, `session_id` TEXT NOT NULL, `role` TEXT NOT NULL, `content` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`session_id`) REFERENCES `chat_sessions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_messages_session_id` ON `chat_messages` (`session_id`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `synced_sessions` (`sessionKey` TEXT NOT NULL, `title` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `kind` TEXT, PRIMARY KEY(`sessionKey`))")
                // No foreign key ties sessionKey to synced_sessions, so the database cascades
                // nothing from synced_sessions. Cascades in this group start at synced_messages.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `synced_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionKey` TEXT NOT NULL, `messageIndex` INTEGER NOT NULL, `clientMessageId` TEXT, `role` TEXT NOT NULL, `content` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isStreaming` INTEGER NOT NULL, `sendStatus` TEXT NOT NULL)")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_synced_messages_sessionKey` ON `synced_messages` (`sessionKey`)")
                // This composite index leads with sessionKey and then messageIndex, each
                // ascending. The single-column sessionKey index above is kept alongside it, and
                // onValidateSchema expects both.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_synced_messages_sessionKey_messageIndex` ON `synced_messages` (`sessionKey`, `messageIndex`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `synced_segments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` INTEGER NOT NULL, `segmentIndex` INTEGER NOT NULL, `type` TEXT NOT NULL, `textContent` TEXT, FOREIGN KEY(`messageId`) REFERENCES `synced_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_synced_segments_messageId` ON `synced_segments` (`messageId`)")
                // This completes the cascade chain. For example, deleting synced_messages row 5
                // removes every segment with messageId 5, and each of those segments takes its
                // tool calls with it.
                connection.execSQL("CREATE TABLE IF NOT EXISTS `synced_tool_calls` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `segmentId` INTEGER NOT NULL, `toolIndex` INTEGER NOT NULL, `toolCallId` TEXT, `name` TEXT NOT NULL, `description` TEXT, `resultPreview` TEXT, FOREIGN KEY(`segmentId`) REFERENCES `synced_segments`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_synced_tool_calls_segmentId` ON `synced_tool_calls` (`segmentId`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
                // The marker row holds the same identity hash given to the delegate, so a later
                // open can tell whether the file's schema matches this build.
                connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '52be6445a72114202dda91eef0c22b77')")
            }

            // Indices are dropped together with their tables. room_master_table is not dropped
            // here.
            public override fun dropAllTables(connection: SQLiteConnection) {
                connection.execSQL("DROP TABLE IF EXISTS `chat_sessions`")
                connection.execSQL("DROP TABLE IF EXISTS `chat_messages`")
                connection.execSQL("DROP TABLE IF EXISTS `synced_sessions`")
                connection.execSQL("DROP TABLE IF EXISTS `synced_messages`")
                connection.execSQL("DROP TABLE IF EXISTS `synced_segments`")
                connection.execSQL("DROP TABLE IF EXISTS `synced_tool_calls`")
            }

            // Nothing extra runs after first creation, because createAllTables already builds
            // every table and index.
            public override fun onCreate(connection: SQLiteConnection) {
            }

            public override fun onOpen(connection: SQLiteConnection) {
                connection.execSQL("PRAGMA foreign_keys = ON")
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: SQLiteConnection) {
                // Drop the FTS content-sync triggers before migrating
                val _triggerNames: List<String> = buildList {
                    // All names are collected and the statement is closed by use before any DROP
                    // runs, so sqlite_master is not changed while it is still being read.
                    connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { _stmt ->
                        while (_stmt.step()) {
                            add(_stmt.getText(0))
                        }
                    }
                }
                for (_triggerName in _triggerNames) {
                    // Only triggers with this prefix are dropped, and every other trigger survives
                    // the migration. For example, given triggers
                    // room_fts_content_sync_a_BEFORE_UPDATE and other_trigger, only the first is
                    // dropped. If no trigger matches, the loop does nothing.
                    if (_triggerName.startsWith("room_fts_content_sync_")) {
                        connection.execSQL("DROP TRIGGER IF EXISTS " + _triggerName)
                    }
                }
            }

            // Nothing runs after migration, so the triggers dropped in onPreMigrate are not
            // recreated here.
            public override fun onPostMigrate(connection: SQLiteConnection) {
            }

            // Checks the tables in a fixed order and returns a failing result at the first
            // mismatch, so a report names only one table even if several differ. For each table it
            // builds the expected TableInfo from columns, foreign keys and indices, then compares
            // it with TableInfo.read on the live connection.
            public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
                val _columnsChatSessions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                // The fourth argument is 1 only on the primary-key column; the third is true for
                // NOT NULL columns and false for nullable ones such as kind or textContent.
                _columnsChatSessions.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChatSessions.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChatSessions.put("created_at", TableInfo.Column("created_at", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChatSessions.put("updated_at", TableInfo.Column("updated_at", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // chat_sessions is expected to have no foreign keys and no indices, which matches
                // its CREATE TABLE statement.
                val _foreignKeysChatSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesChatSessions: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoChatSessions: TableInfo = TableInfo("chat_sessions", _columnsChatSessions,
                        _foreignKeysChatSessions, _indicesChatSessions)
                val _existingChatSessions: TableInfo = TableInfo.read(connection, "chat_sessions")
                if (!_infoChatSessions.equals(_existingChatSessions)) {
                    // A failed result carries the entity class name plus the expected and found
                    // descriptions, so the mismatch can be read straight from the error text.
                    return RoomOpenDelegate.ValidationResult(false, """
                            |chat_sessions(ai.galdenix.agentclaw.data.local.db.ChatSessionEntity).
                            | Expected:
                            |${_infoChatSessions}
                            | Found:
                            |${_existingChatSessions}
                            """.trimMargin())
                }
                val _columnsChatMessages: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsChatMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChatMessages.put("session_id", TableInfo.Column("session_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChatMessages.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChatMessages.put("content", TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsChatMessages.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysChatMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // The arguments are, in order: the referenced table, the ON DELETE action, the ON
                // UPDATE action, the local columns and the referenced columns. They must mirror
                // the FOREIGN KEY clause in createAllTables: CASCADE, NO ACTION, session_id to id.
                _foreignKeysChatMessages.add(TableInfo.ForeignKey("chat_sessions", "CASCADE", "NO ACTION", listOf("session_id"), listOf("id")))
                val _indicesChatMessages: MutableSet<TableInfo.Index> = mutableSetOf()
                // The arguments are the index name, the unique flag (false here), the columns and
                // one sort order per column. These must match the CREATE INDEX statement for
                // index_chat_messages_session_id.
                _indicesChatMessages.add(TableInfo.Index("index_chat_messages_session_id", false, listOf("session_id"), listOf("ASC")))
                val _infoChatMessages: TableInfo = TableInfo("chat_messages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages)
                val _existingChatMessages: TableInfo = TableInfo.read(connection, "chat_messages")
                if (!_infoChatMessages.equals(_existingChatMessages)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |chat_messages(ai.galdenix.agentclaw.data.local.db.ChatMessageEntity).
                            | Expected:
                            |${_infoChatMessages}
                            | Found:
                            |${_existingChatMessages}
                            """.trimMargin())
                }
                val _columnsSyncedSessions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsSyncedSessions.put("sessionKey", TableInfo.Column("sessionKey", "TEXT", true, 1,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedSessions.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedSessions.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                // kind is the only nullable column in synced_sessions, matching its declaration
                // without NOT NULL in createAllTables.
                _columnsSyncedSessions.put("kind", TableInfo.Column("kind", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSyncedSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                val _indicesSyncedSessions: MutableSet<TableInfo.Index> = mutableSetOf()
                val _infoSyncedSessions: TableInfo = TableInfo("synced_sessions", _columnsSyncedSessions, _foreignKeysSyncedSessions, _indicesSyncedSessions)
                val _existingSyncedSessions: TableInfo = TableInfo.read(connection, "synced_sessions")
                if (!_infoSyncedSessions.equals(_existingSyncedSessions)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |synced_sessions(ai.galdenix.agentclaw.data.local.db.SyncedSessionEntity).
                            | Expected:
                            |${_infoSyncedSessions}
                            | Found:
                            |${_existingSyncedSessions}
                            """.trimMargin())
                }
                val _columnsSyncedMessages: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                // AUTOINCREMENT does not appear in the expected column. Only the type, the NOT
                // NULL flag and the primary-key position 1 are listed.
                _columnsSyncedMessages.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedMessages.put("sessionKey", TableInfo.Column("sessionKey", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedMessages.put("messageIndex", TableInfo.Column("messageIndex", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                // clientMessageId is the only nullable column in synced_messages. Every other
                // column is marked true to match NOT NULL.
                _columnsSyncedMessages.put("clientMessageId", TableInfo.Column("clientMessageId", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedMessages.put("role", TableInfo.Column("role", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedMessages.put("content", TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedMessages.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedMessages.put("isStreaming", TableInfo.Column("isStreaming", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedMessages.put("sendStatus", TableInfo.Column("sendStatus", "TEXT", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSyncedMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // The foreign-key set for synced_messages stays empty, which matches
                // createAllTables declaring no REFERENCES clause on this table.
                val _indicesSyncedMessages: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesSyncedMessages.add(TableInfo.Index("index_synced_messages_sessionKey", false, listOf("sessionKey"), listOf("ASC")))
                // The column list and the orders list have the same length, one entry per column.
                // Here that is sessionKey then messageIndex, each ASC, matching the composite
                // CREATE INDEX.
                _indicesSyncedMessages.add(TableInfo.Index("index_synced_messages_sessionKey_messageIndex", false, listOf("sessionKey", "messageIndex"), listOf("ASC", "ASC")))
                val _infoSyncedMessages: TableInfo = TableInfo("synced_messages", _columnsSyncedMessages, _foreignKeysSyncedMessages, _indicesSyncedMessages)
                val _existingSyncedMessages: TableInfo = TableInfo.read(connection, "synced_messages")
                if (!_infoSyncedMessages.equals(_existingSyncedMessages)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |synced_messages(ai.galdenix.agentclaw.data.local.db.SyncedMessageEntity).
                            | Expected:
                            |${_infoSyncedMessages}
                            | Found:
                            |${_existingSyncedMessages}
                            """.trimMargin())
                }
                val _columnsSyncedSegments: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsSyncedSegments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedSegments.put("messageId", TableInfo.Column("messageId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedSegments.put("segmentIndex", TableInfo.Column("segmentIndex", "INTEGER",
                        true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedSegments.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedSegments.put("textContent", TableInfo.Column("textContent", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSyncedSegments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // Expects the cascade from synced_messages.id to messageId that createAllTables
                // declares, with NO ACTION on update.
                _foreignKeysSyncedSegments.add(TableInfo.ForeignKey("synced_messages", "CASCADE", "NO ACTION", listOf("messageId"), listOf("id")))
                val _indicesSyncedSegments: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesSyncedSegments.add(TableInfo.Index("index_synced_segments_messageId", false, listOf("messageId"), listOf("ASC")))
                val _infoSyncedSegments: TableInfo = TableInfo("synced_segments", _columnsSyncedSegments, _foreignKeysSyncedSegments, _indicesSyncedSegments)
                val _existingSyncedSegments: TableInfo = TableInfo.read(connection, "synced_segments")
                if (!_infoSyncedSegments.equals(_existingSyncedSegments)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |synced_segments(ai.galdenix.agentclaw.data.local.db.SyncedSegmentEntity).
                            | Expected:
                            |${_infoSyncedSegments}
                            | Found:
                            |${_existingSyncedSegments}
                            """.trimMargin())
                }
                val _columnsSyncedToolCalls: MutableMap<String, TableInfo.Column> = LinkedHashMap()
                _columnsSyncedToolCalls.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedToolCalls.put("segmentId", TableInfo.Column("segmentId", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedToolCalls.put("toolIndex", TableInfo.Column("toolIndex", "INTEGER", true, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedToolCalls.put("toolCallId", TableInfo.Column("toolCallId", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedToolCalls.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedToolCalls.put("description", TableInfo.Column("description", "TEXT", false, 0,
                        null, TableInfo.CREATED_FROM_ENTITY))
                _columnsSyncedToolCalls.put("resultPreview", TableInfo.Column("resultPreview", "TEXT",
                        false, 0, null, TableInfo.CREATED_FROM_ENTITY))
                val _foreignKeysSyncedToolCalls: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
                // Expects the last link of the cascade chain, from synced_segments.id to
                // segmentId, again CASCADE on delete and NO ACTION on update.
                _foreignKeysSyncedToolCalls.add(TableInfo.ForeignKey("synced_segments", "CASCADE", "NO ACTION", listOf("segmentId"), listOf("id")))
                val _indicesSyncedToolCalls: MutableSet<TableInfo.Index> = mutableSetOf()
                _indicesSyncedToolCalls.add(TableInfo.Index("index_synced_tool_calls_segmentId", false, listOf("segmentId"), listOf("ASC")))
                val _infoSyncedToolCalls: TableInfo = TableInfo("synced_tool_calls", _columnsSyncedToolCalls, _foreignKeysSyncedToolCalls, _indicesSyncedToolCalls)
                val _existingSyncedToolCalls: TableInfo = TableInfo.read(connection, "synced_tool_calls")
                if (!_infoSyncedToolCalls.equals(_existingSyncedToolCalls)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |synced_tool_calls(ai.galdenix.agentclaw.data.local.db.SyncedToolCallEntity).
                            | Expected:
                            |${_infoSyncedToolCalls}
                            | Found:
                            |${_existingSyncedToolCalls}
                            """.trimMargin())
                }
                // Reached only when all six tables matched their expected layouts.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    /**
     * Both the shadow-table map and the view map are empty. Change tracking therefore covers
     * exactly the six base tables named in this call.
     */
    public override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_sessions",
                "chat_messages", "synced_sessions", "synced_messages", "synced_segments",
                "synced_tool_calls")
    }

    /**
     * The true flag tells the base class that the schema has foreign keys, as chat_messages,
     * synced_segments and synced_tool_calls do. The table list matches the one in
     * createInvalidationTracker.
     */
    public override fun clearAllTables() {
        super.performClear(true, "chat_sessions", "chat_messages", "synced_sessions",
                "synced_messages", "synced_segments", "synced_tool_calls")
    }

    /**
     * Maps each of the seven DAO interfaces to the converter list its implementation reports,
     * entered in the same order as the accessors below.
     */
    public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap()
        _typeConvertersMap.put(ChatSessionDao::class, ChatSessionDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(ChatMessageDao::class, ChatMessageDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(SyncedSessionDao::class, SyncedSessionDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(SyncedMessageDao::class, SyncedMessageDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(SyncedSegmentDao::class, SyncedSegmentDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(SyncedToolCallDao::class, SyncedToolCallDao_Impl.getRequiredConverters())
        _typeConvertersMap.put(SearchDao::class, SearchDao_Impl.getRequiredConverters())
        return _typeConvertersMap
    }

    /**
     * No auto-migration spec classes are declared, so the returned set is always empty.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * Always returns an empty list, whatever specs map is passed in.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Each accessor reads its lazy holder. The first call constructs the DAO and every later call
     * returns that same object.
     */
    public override fun chatSessionDao(): ChatSessionDao = _chatSessionDao.value

    public override fun chatMessageDao(): ChatMessageDao = _chatMessageDao.value

    public override fun syncedSessionDao(): SyncedSessionDao = _syncedSessionDao.value

    public override fun syncedMessageDao(): SyncedMessageDao = _syncedMessageDao.value

    public override fun syncedSegmentDao(): SyncedSegmentDao = _syncedSegmentDao.value

    public override fun syncedToolCallDao(): SyncedToolCallDao = _syncedToolCallDao.value

    public override fun searchDao(): SearchDao = _searchDao.value
}
