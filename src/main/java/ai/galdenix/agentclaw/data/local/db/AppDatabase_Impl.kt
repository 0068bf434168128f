package ai.galdenix.agentclaw.data.local.db

import sqlite.ActionResult
import app.util.KeyboardUtils
import app.util.ViewUtils
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import data.migration.Migration
import kotlin.reflect.KClass
import schema.TableColumn
import schema.TableForeignKey
import schema.TableIndex
import schema.TableSchema

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class AppDatabase_Impl : AppDatabase() {
    /**
     * Each DAO is built on first use and reused afterwards; Kotlin's default lazy is synchronized,
     * so concurrent first calls still yield one instance.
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

    public override fun createOpenDelegate(): RoomOpenDelegate {
        // Schema version is 7; the first hash must equal the one written into room_master_table by
        // createAllTables, or the stored identity check fails on open.
        val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7, "52be6445a72114202dda91eef0c22b77", "712cd5c665dfd5203693cb8ec726f1ae")
        {
            public override fun createAllTables(connection: ActionResult) {
                KeyboardUtils.execSQL("CREATE TABLE IF NOT EXISTS `chat_sessions` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))", connection)
                // Deleting a chat_sessions row deletes its chat_messages rows; changing a session
                // id is not propagated (NO ACTION).
                KeyboardUtils.execSQL("CREATE TABLE IF NOT EXISTS `chat_messages` (`id` TEXT NOT NULL, `session_id` TEXT NOT NULL, `role` TEXT NOT NULL, `content` TEXT NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`session_id`) REFERENCES `chat_sessions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )", connection)
                KeyboardUtils.execSQL("CREATE INDEX IF NOT EXISTS `index_chat_messages_session_id` ON `chat_messages` (`session_id`)", connection)
                KeyboardUtils.execSQL("CREATE TABLE IF NOT EXISTS `synced_sessions` (`sessionKey` TEXT NOT NULL, `title` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, `kind` TEXT, PRIMARY KEY(`sessionKey`))", connection)
                // AUTOINCREMENT keeps ids increasing, so an id freed by a delete is never handed
                // out again.
                KeyboardUtils.execSQL("CREATE TABLE IF NOT EXISTS `synced_messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionKey` TEXT NOT NULL, `messageIndex` INTEGER NOT NULL, `clientMessageId` TEXT, `role` TEXT NOT NULL, `content` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `isStreaming` INTEGER NOT NULL, `sendStatus` TEXT NOT NULL)", connection)
                KeyboardUtils.execSQL("CREATE INDEX IF NOT EXISTS `index_synced_messages_sessionKey` ON `synced_messages` (`sessionKey`)", connection)
                // Not unique: two rows may share the same sessionKey and messageIndex.
                KeyboardUtils.execSQL("CREATE INDEX IF NOT EXISTS `index_synced_messages_sessionKey_messageIndex` ON `synced_messages` (`sessionKey`, `messageIndex`)", connection)
                // Cascade chain: deleting a synced_messages row removes its segments, and through
                // them their tool calls. synced_messages itself has no foreign key to
                // synced_sessions, so deleting a session leaves its messages.
                KeyboardUtils.execSQL("CREATE TABLE IF NOT EXISTS `synced_segments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `messageId` INTEGER NOT NULL, `segmentIndex` INTEGER NOT NULL, `type` TEXT NOT NULL, `textContent` TEXT, FOREIGN KEY(`messageId`) REFERENCES `synced_messages`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )", connection)
                KeyboardUtils.execSQL("CREATE INDEX IF NOT EXISTS `index_synced_segments_messageId` ON `synced_segments` (`messageId`)", connection)
                KeyboardUtils.execSQL("CREATE TABLE IF NOT EXISTS `synced_tool_calls` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `segmentId` INTEGER NOT NULL, `toolIndex` INTEGER NOT NULL, `toolCallId` TEXT, `name` TEXT NOT NULL, `description` TEXT, `resultPreview` TEXT, FOREIGN KEY(`segmentId`) REFERENCES `synced_segments`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )", connection)
                KeyboardUtils.execSQL("CREATE INDEX IF NOT EXISTS `index_synced_tool_calls_segmentId` ON `synced_tool_calls` (`segmentId`)", connection)
                // Row id 42 holds the identity hash; this table is absent from dropAllTables, so
                // it survives a destructive reset.
                KeyboardUtils.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection)
                KeyboardUtils.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '52be6445a72114202dda91eef0c22b77')", connection)
            }

            public override fun dropAllTables(connection: ActionResult) {
                KeyboardUtils.execSQL("DROP TABLE IF EXISTS `chat_sessions`", connection)
                KeyboardUtils.execSQL("DROP TABLE IF EXISTS `chat_messages`", connection)
                KeyboardUtils.execSQL("DROP TABLE IF EXISTS `synced_sessions`", connection)
                KeyboardUtils.execSQL("DROP TABLE IF EXISTS `synced_messages`", connection)
                KeyboardUtils.execSQL("DROP TABLE IF EXISTS `synced_segments`", connection)
                KeyboardUtils.execSQL("DROP TABLE IF EXISTS `synced_tool_calls`", connection)
            }

            public override fun onCreate(connection: ActionResult) {
            }

            public override fun onOpen(connection: ActionResult) {
                KeyboardUtils.execSQL("PRAGMA foreign_keys = ON", connection)
                internalInitInvalidationTracker(connection)
            }

            public override fun onPreMigrate(connection: ActionResult) {
                // Drop the FTS content-sync triggers before migrating
                val _triggerNames: List<String> = buildList {
                    // Names are collected into a list first so this SELECT is closed by use before
                    // any DROP changes sqlite_master.
                    connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { _stmt ->
                        while (_stmt.step()) {
                            add(_stmt.getText(0))
                        }
                    }
                }
                for (_triggerName in _triggerNames) {
                    // Only triggers with this prefix are dropped; any other trigger survives the
                    // migration unchanged.
                    if (_triggerName.startsWith("room_fts_content_sync_")) {
                        KeyboardUtils.execSQL("DROP TRIGGER IF EXISTS " + _triggerName, connection)
                    }
                }
            }

            public override fun onPostMigrate(connection: ActionResult) {
            }

            // Expected shapes here must match createAllTables column for column; tables are
            // checked in order and the first mismatch is returned, so later tables go unchecked.
            public override fun onValidateSchema(connection: ActionResult): RoomOpenDelegate.ValidationResult {
                val _columnsChatSessions: MutableMap<String, TableColumn> = LinkedHashMap()
                // The second argument is 1 only on the primary-key column; the fifth is true for
                // NOT NULL columns and false for nullable ones such as kind or textContent.
                _columnsChatSessions.put("id", TableColumn("id", 1, 1, "TEXT", true, null))
                _columnsChatSessions.put("title", TableColumn("title", 0, 1, "TEXT", true, null))
                _columnsChatSessions.put("created_at", TableColumn("created_at", 0, 1, "INTEGER",
                        true, null))
                _columnsChatSessions.put("updated_at", TableColumn("updated_at", 0, 1, "INTEGER",
                        true, null))
                val _foreignKeysChatSessions: MutableSet<TableForeignKey> = mutableSetOf()
                val _indicesChatSessions: MutableSet<TableIndex> = mutableSetOf()
                val _infoChatSessions: TableSchema = TableSchema("chat_sessions", _columnsChatSessions,
                        _foreignKeysChatSessions, _indicesChatSessions)
                val _existingChatSessions: TableSchema = ViewUtils.readTableInfo("chat_sessions", connection)
                // A mismatch reports the entity class plus expected and found shapes, which is the
                // text to compare when a migration leaves a column or index different.
                if (!_infoChatSessions.equals(_existingChatSessions)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |chat_sessions(ai.galdenix.agentclaw.data.local.db.ChatSessionEntity).
                            | Expected:
                            |${_infoChatSessions}
                            | Found:
                            |${_existingChatSessions}
                            """.trimMargin())
                }
                val _columnsChatMessages: MutableMap<String, TableColumn> = LinkedHashMap()
                _columnsChatMessages.put("id", TableColumn("id", 1, 1, "TEXT", true, null))
                _columnsChatMessages.put("session_id", TableColumn("session_id", 0, 1, "TEXT", true, null))
                _columnsChatMessages.put("role", TableColumn("role", 0, 1, "TEXT", true, null))
                _columnsChatMessages.put("content", TableColumn("content", 0, 1, "TEXT", true, null))
                _columnsChatMessages.put("created_at", TableColumn("created_at", 0, 1, "INTEGER", true,
                        null))
                val _foreignKeysChatMessages: MutableSet<TableForeignKey> = mutableSetOf()
                // Actions are given as on-delete then on-update, matching ON DELETE CASCADE ON
                // UPDATE NO ACTION in the CREATE statement.
                _foreignKeysChatMessages.add(TableForeignKey("chat_sessions", "CASCADE", "NO ACTION", listOf("session_id"), listOf("id")))
                val _indicesChatMessages: MutableSet<TableIndex> = mutableSetOf()
                _indicesChatMessages.add(TableIndex("index_chat_messages_session_id", false, listOf("session_id"), listOf("ASC")))
                val _infoChatMessages: TableSchema = TableSchema("chat_messages", _columnsChatMessages, _foreignKeysChatMessages, _indicesChatMessages)
                val _existingChatMessages: TableSchema = ViewUtils.readTableInfo("chat_messages", connection)
                if (!_infoChatMessages.equals(_existingChatMessages)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |chat_messages(ai.galdenix.agentclaw.data.local.db.ChatMessageEntity).
                            | Expected:
                            |${_infoChatMessages}
                            | Found:
                            |${_existingChatMessages}
                            """.trimMargin())
                }
                val _columnsSyncedSessions: MutableMap<String, TableColumn> = LinkedHashMap()
                _columnsSyncedSessions.put("sessionKey", TableColumn("sessionKey", 1, 1, "TEXT", true,
                        null))
                _columnsSyncedSessions.put("title", TableColumn("title", 0, 1, "TEXT", true, null))
                _columnsSyncedSessions.put("updatedAt", TableColumn("updatedAt", 0, 1, "INTEGER", true,
                        null))
                _columnsSyncedSessions.put("kind", TableColumn("kind", 0, 1, "TEXT", false, null))
                val _foreignKeysSyncedSessions: MutableSet<TableForeignKey> = mutableSetOf()
                val _indicesSyncedSessions: MutableSet<TableIndex> = mutableSetOf()
                val _infoSyncedSessions: TableSchema = TableSchema("synced_sessions", _columnsSyncedSessions, _foreignKeysSyncedSessions, _indicesSyncedSessions)
                val _existingSyncedSessions: TableSchema = ViewUtils.readTableInfo("synced_sessions", connection)
                if (!_infoSyncedSessions.equals(_existingSyncedSessions)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |synced_sessions(ai.galdenix.agentclaw.data.local.db.SyncedSessionEntity).
                            | Expected:
                            |${_infoSyncedSessions}
                            | Found:
                            |${_existingSyncedSessions}
                            """.trimMargin())
                }
                val _columnsSyncedMessages: MutableMap<String, TableColumn> = LinkedHashMap()
                _columnsSyncedMessages.put("id", TableColumn("id", 1, 1, "INTEGER", true, null))
                _columnsSyncedMessages.put("sessionKey", TableColumn("sessionKey", 0, 1, "TEXT", true,
                        null))
                _columnsSyncedMessages.put("messageIndex", TableColumn("messageIndex", 0, 1, "INTEGER",
                        true, null))
                _columnsSyncedMessages.put("clientMessageId", TableColumn("clientMessageId", 0, 1, "TEXT",
                        false, null))
                _columnsSyncedMessages.put("role", TableColumn("role", 0, 1, "TEXT", true, null))
                _columnsSyncedMessages.put("content", TableColumn("content", 0, 1, "TEXT", true, null))
                _columnsSyncedMessages.put("createdAt", TableColumn("createdAt", 0, 1, "INTEGER", true,
                        null))
                _columnsSyncedMessages.put("isStreaming", TableColumn("isStreaming", 0, 1, "INTEGER", true,
                        null))
                _columnsSyncedMessages.put("sendStatus", TableColumn("sendStatus", 0, 1, "TEXT", true,
                        null))
                val _foreignKeysSyncedMessages: MutableSet<TableForeignKey> = mutableSetOf()
                val _indicesSyncedMessages: MutableSet<TableIndex> = mutableSetOf()
                _indicesSyncedMessages.add(TableIndex("index_synced_messages_sessionKey", false, listOf("sessionKey"), listOf("ASC")))
                // Column and order lists pair by position: sessionKey ASC, then messageIndex ASC.
                _indicesSyncedMessages.add(TableIndex("index_synced_messages_sessionKey_messageIndex", false, listOf("sessionKey", "messageIndex"), listOf("ASC", "ASC")))
                val _infoSyncedMessages: TableSchema = TableSchema("synced_messages", _columnsSyncedMessages, _foreignKeysSyncedMessages, _indicesSyncedMessages)
                val _existingSyncedMessages: TableSchema = ViewUtils.readTableInfo("synced_messages", connection)
                if (!_infoSyncedMessages.equals(_existingSyncedMessages)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |synced_messages(ai.galdenix.agentclaw.data.local.db.SyncedMessageEntity).
                            | Expected:
                            |${_infoSyncedMessages}
                            | Found:
                            |${_existingSyncedMessages}
                            """.trimMargin())
                }
                val _columnsSyncedSegments: MutableMap<String, TableColumn> = LinkedHashMap()
                _columnsSyncedSegments.put("id", TableColumn("id", 1, 1, "INTEGER", true, null))
                _columnsSyncedSegments.put("messageId", TableColumn("messageId", 0, 1, "INTEGER", true,
                        null))
                _columnsSyncedSegments.put("segmentIndex", TableColumn("segmentIndex", 0, 1, "INTEGER",
                        true, null))
                _columnsSyncedSegments.put("type", TableColumn("type", 0, 1, "TEXT", true, null))
                _columnsSyncedSegments.put("textContent", TableColumn("textContent", 0, 1, "TEXT", false,
                        null))
                val _foreignKeysSyncedSegments: MutableSet<TableForeignKey> = mutableSetOf()
                _foreignKeysSyncedSegments.add(TableForeignKey("synced_messages", "CASCADE", "NO ACTION", listOf("messageId"), listOf("id")))
                val _indicesSyncedSegments: MutableSet<TableIndex> = mutableSetOf()
                _indicesSyncedSegments.add(TableIndex("index_synced_segments_messageId", false, listOf("messageId"), listOf("ASC")))
                val _infoSyncedSegments: TableSchema = TableSchema("synced_segments", _columnsSyncedSegments, _foreignKeysSyncedSegments, _indicesSyncedSegments)
                val _existingSyncedSegments: TableSchema = ViewUtils.readTableInfo("synced_segments", connection)
                if (!_infoSyncedSegments.equals(_existingSyncedSegments)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |synced_segments(ai.galdenix.agentclaw.data.local.db.SyncedSegmentEntity).
                            | Expected:
                            |${_infoSyncedSegments}
                            | Found:
                            |${_existingSyncedSegments}
                            """.trimMargin())
                }
                val _columnsSyncedToolCalls: MutableMap<String, TableColumn> = LinkedHashMap()
                _columnsSyncedToolCalls.put("id", TableColumn("id", 1, 1, "INTEGER", true, null))
                _columnsSyncedToolCalls.put("segmentId", TableColumn("segmentId", 0, 1, "INTEGER", true,
                        null))
                _columnsSyncedToolCalls.put("toolIndex", TableColumn("toolIndex", 0, 1, "INTEGER", true,
                        null))
                _columnsSyncedToolCalls.put("toolCallId", TableColumn("toolCallId", 0, 1, "TEXT", false,
                        null))
                _columnsSyncedToolCalls.put("name", TableColumn("name", 0, 1, "TEXT", true, null))
                _columnsSyncedToolCalls.put("description", TableColumn("description", 0, 1, "TEXT", false,
                        null))
                _columnsSyncedToolCalls.put("resultPreview", TableColumn("resultPreview", 0, 1, "TEXT",
                        false, null))
                val _foreignKeysSyncedToolCalls: MutableSet<TableForeignKey> = mutableSetOf()
                _foreignKeysSyncedToolCalls.add(TableForeignKey("synced_segments", "CASCADE", "NO ACTION", listOf("segmentId"), listOf("id")))
                val _indicesSyncedToolCalls: MutableSet<TableIndex> = mutableSetOf()
                _indicesSyncedToolCalls.add(TableIndex("index_synced_tool_calls_segmentId", false, listOf("segmentId"), listOf("ASC")))
                val _infoSyncedToolCalls: TableSchema = TableSchema("synced_tool_calls", _columnsSyncedToolCalls, _foreignKeysSyncedToolCalls, _indicesSyncedToolCalls)
                val _existingSyncedToolCalls: TableSchema = ViewUtils.readTableInfo("synced_tool_calls", connection)
                if (!_infoSyncedToolCalls.equals(_existingSyncedToolCalls)) {
                    return RoomOpenDelegate.ValidationResult(false, """
                            |synced_tool_calls(ai.galdenix.agentclaw.data.local.db.SyncedToolCallEntity).
                            | Expected:
                            |${_infoSyncedToolCalls}
                            | Found:
                            |${_existingSyncedToolCalls}
                            """.trimMargin())
                }
                // Reached only when all six tables matched.
                return RoomOpenDelegate.ValidationResult(true, null)
            }
        }
        return _openDelegate
    }

    public override fun createInvalidationTracker(): InvalidationTracker {
        // Both maps stay empty: no table here is mapped to a shadow table and no view is declared.
        val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
        val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
        // Every table must be listed here, or observers of a missing table are never told it
        // changed.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "chat_sessions",
                "chat_messages", "synced_sessions", "synced_messages", "synced_segments",
                "synced_tool_calls")
    }

    public override fun clearAllTables() {
        // true because chat_messages, synced_segments and synced_tool_calls declare foreign keys.
        super.performClear(true, "chat_sessions", "chat_messages", "synced_sessions",
                "synced_messages", "synced_segments", "synced_tool_calls")
    }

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
     * No auto-migration specs are declared, so the set is always empty.
     */
    public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out Any>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out Any>> = mutableSetOf()
        return _autoMigrationSpecsSet
    }

    /**
     * No auto-migrations exist, so the list is always empty.
     */
    public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out Any>, Any>): List<Migration> {
        val _autoMigrations: MutableList<Migration> = mutableListOf()
        return _autoMigrations
    }

    /**
     * Returns the same instance on every call.
     */
    public override fun chatSessionDao(): ChatSessionDao = _chatSessionDao.value

    public override fun chatMessageDao(): ChatMessageDao = _chatMessageDao.value

    public override fun syncedSessionDao(): SyncedSessionDao = _syncedSessionDao.value

    public override fun syncedMessageDao(): SyncedMessageDao = _syncedMessageDao.value

    public override fun syncedSegmentDao(): SyncedSegmentDao = _syncedSegmentDao.value

    public override fun syncedToolCallDao(): SyncedToolCallDao = _syncedToolCallDao.value

    public override fun searchDao(): SearchDao = _searchDao.value
}
