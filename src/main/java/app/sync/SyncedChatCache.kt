/*
 * Caches synced chat sessions, messages, content segments and tool calls in a Room database, and
 * turns them back into domain models. Writes for messages and session deletes run inside
 * `database.withTransaction` with helper lambdas. After a bulk cache, a clear or a legacy cleanup
 * that deletes rows, the search indexes are rebuilt outside that transaction. Reads first fetch
 * message rows through the DAO, then `assembleMessages` loads their segments and tool calls in
 * batched lookups and groups them by parent id. From those it rebuilds each `SyncedMessage` with
 * its ordered content segments and a flat tool call list.
 */
package app.sync

import ai.galdenix.agentclaw.data.local.db.AppDatabase
import ai.galdenix.agentclaw.data.local.db.SyncedMessageDao
import ai.galdenix.agentclaw.data.local.db.SyncedMessageEntity
import ai.galdenix.agentclaw.data.local.db.SyncedSegmentDao
import ai.galdenix.agentclaw.data.local.db.SyncedSegmentEntity
import ai.galdenix.agentclaw.data.local.db.SyncedSessionDao
import ai.galdenix.agentclaw.data.local.db.SyncedSessionEntity
import ai.galdenix.agentclaw.data.local.db.SyncedToolCallDao
import ai.galdenix.agentclaw.data.local.db.SyncedToolCallEntity
import ai.galdenix.agentclaw.domain.model.ContentSegment
import ai.galdenix.agentclaw.domain.model.MessageSendStatus
import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.galdenix.agentclaw.domain.model.SyncedSession
import ai.galdenix.agentclaw.domain.model.ToolCallUiModel
import ai.inmo.core_common.utils.Logger
import androidx.room.withTransaction
import app.chat.util.ItemComparator
import app.ui.UiUtils
import java.util.UUID

/**
 * Keeps no state of its own beyond the database and the four DAOs it is given.
 */
class SyncedChatCache(val database: AppDatabase, val syncedSessionDao: SyncedSessionDao, val syncedMessageDao: SyncedMessageDao, val syncedSegmentDao: SyncedSegmentDao, val syncedToolCallDao: SyncedToolCallDao) {
    /**
     * Failures are logged with their stack trace and rethrown, so callers still see them. No
     * search index rebuild follows, unlike `cacheMessages`.
     */
    suspend fun appendMessage(sessionKey: String, message: SyncedMessage) {
        try {
            this.database.withTransaction(SaveMessageLambda(this, sessionKey, message))
        } catch (exception: Throwable) {
            Logger.e("SyncedChatCache", "appendMessage failed session=" + sessionKey + "\n" + exception.stackTraceToString())
            throw exception
        }
    }

    public suspend fun cacheMessages(sessionKey: String, messages: List<SyncedMessage>) {
        try {
            this.database.withTransaction(CacheMessagesLambda(sessionKey, messages, this))
        } catch (exception: Throwable) {
            Logger.e("SyncedChatCache", "cacheMessages failed session=" + sessionKey + "\n" + exception.stackTraceToString())
            throw exception
        }
        // This is only reached if the transaction above committed, because its failure is
        // rethrown. The rebuild runs outside the transaction, so if it fails the cached rows stay
        // and the error is rethrown.
        try {
            Logger.d("SyncedChatCache", "cacheMessages rebuildSearchIndexes:start session=" + sessionKey)
            this.database.rebuildSearchIndexes()
            Logger.d("SyncedChatCache", "cacheMessages rebuildSearchIndexes:done session=" + sessionKey)
        } catch (exception: Throwable) {
            Logger.e("SyncedChatCache", "cacheMessages failed session=" + sessionKey + "\n" + exception.stackTraceToString())
            throw exception
        }
    }

    suspend fun upsertSessions(sessions: List<SyncedSession>) {
        // Maps each session to an entity and upserts them in one DAO call, with no explicit
        // transaction and no index rebuild.
        this.syncedSessionDao.upsertAll(sessions.map { SyncedSessionEntity.fromDomain(it) })
    }

    public suspend fun cleanupLegacyEmptySessions(currentTitle: String) {
        // The transaction's result is read as a deletion count. With 0 deletions the rebuild is
        // skipped. Errors here are not caught or logged.
        val deletedCount = this.database.withTransaction(DeleteLegacyEmptySessionsLambda(this, currentTitle)) as Number
        if (deletedCount.toInt() > 0) {
            Logger.d("SyncedChatCache", "cleanupLegacyEmptySessions deleted=" + deletedCount.toInt() + ", title=" + currentTitle)
            this.database.rebuildSearchIndexes()
        }
    }

    suspend fun clearSession(sessionKey: String) {
        try {
            this.database.withTransaction(DeleteSessionAndMessagesLambda(this, sessionKey))
        } catch (exception: Throwable) {
            Logger.e("SyncedChatCache", "clearSession failed session=" + sessionKey + "\n" + exception.stackTraceToString())
            throw exception
        }
        // As in `cacheMessages`, the rebuild runs only after the delete transaction commits.
        try {
            Logger.d("SyncedChatCache", "clearSession rebuildSearchIndexes:start session=" + sessionKey)
            this.database.rebuildSearchIndexes()
            Logger.d("SyncedChatCache", "clearSession rebuildSearchIndexes:done session=" + sessionKey)
        } catch (exception: Throwable) {
            Logger.e("SyncedChatCache", "clearSession failed session=" + sessionKey + "\n" + exception.stackTraceToString())
            throw exception
        }
    }

    suspend fun getRecentMessages(sessionKey: String, limit: Int): List<SyncedMessage> {
        // The DAO picks at most `limit` rows, and they are then re-sorted with `ItemComparator(8)`
        // before assembly.
        return assembleMessages(sessionKey, this.syncedMessageDao.getRecentBySession(sessionKey, limit).sortedWith(ItemComparator(8)))
    }

    suspend fun getAllSessions(): List<SyncedSession> {
        return this.syncedSessionDao.getAllSessionsList().map { it.toDomain() }
    }

    suspend fun getMessageByClientId(clientMessageId: String): SyncedMessage? {
        // Returns null when no row has this client id. The row's own session key is passed on, so
        // derived ids match those from the session queries.
        return this.syncedMessageDao.getByClientMessageId(clientMessageId)?.let {
            assembleMessages(it.sessionKey, listOf(it)).firstOrNull()
        }
    }

    suspend fun getOlderMessages(sessionKey: String, beforeIndex: Int, limit: Int): List<SyncedMessage> {
        return assembleMessages(sessionKey, this.syncedMessageDao.getOlderBySession(sessionKey, beforeIndex, limit).sortedWith(ItemComparator(9)))
    }

    /**
     * Output keeps the order of `rows`. Whatever the row count, it makes at most two extra DAO
     * calls: one for segments and one for tool calls.
     */
    suspend fun assembleMessages(sessionKey: String, rows: List<SyncedMessageEntity>): List<SyncedMessage> {
        var toolCallsBySegmentId: Map<Long, List<SyncedToolCallEntity>>
        // Empty input returns before any DAO call.
        if (rows.isEmpty()) {
            return emptyList()
        }
        val segmentRows = this.syncedSegmentDao.getByMessageIds(rows.map { it.id })
        val segmentIds = segmentRows.map { it.id }
        // Messages without segments would make this list empty, so the tool call lookup is not
        // called with an empty id list.
        if (segmentIds.isEmpty()) {
            toolCallsBySegmentId = emptyMap()
        } else {
            toolCallsBySegmentId = this.syncedToolCallDao.getBySegmentIds(segmentIds).groupBy { it.segmentId }
        }
        val segmentsByMessageId = segmentRows.groupBy { it.messageId }
        val assembled = ArrayList<SyncedMessage>()
        for (row in rows) {
            val contentSegments = ArrayList<ContentSegment>()
            // A message with no segment rows gets an empty `contentSegments` list.
            for (segment in (segmentsByMessageId[row.id] ?: emptyList<SyncedSegmentEntity>()).sortedWith(ItemComparator(10))) {
                // Only the type "tools" is treated as a tool group. Every other type becomes a
                // text segment, with null text read as "".
                if (segment.type == "tools") {
                    val tools = (toolCallsBySegmentId[segment.id] ?: emptyList<SyncedToolCallEntity>())
                        .sortedWith(ItemComparator(11))
                        .map { tool ->
                            var toolCallId = tool.toolCallId ?: ""
                            // A null or blank id is replaced by one built from segment id and tool
                            // index. For example, segment 42 and index 3 give "cached-42-3", which
                            // is the same on every read.
                            if (toolCallId.isBlank()) {
                                toolCallId = "cached-" + tool.segmentId + "-" + tool.toolIndex
                            }
                            ToolCallUiModel(
                                toolCallId,
                                tool.name,
                                tool.description ?: "",
                                UiUtils.getToolIconRes(tool.name),
                                true
                            )
                        }
                    contentSegments += ContentSegment.Tools(tools)
                } else {
                    val textValue = segment.textContent ?: ""
                    contentSegments += ContentSegment.Text(textValue)
                }
            }
            // Tool calls from all tool segments of the message are flattened, keeping segment
            // order and then tool order.
            val toolCalls = contentSegments
                .filterIsInstance<ContentSegment.Tools>()
                .flatMap { segment -> segment.tools }
            // Rows cached without a client id get a stable id derived from their content
            val effectiveClientMessageId = row.clientMessageId ?: UUID.nameUUIDFromBytes(
                (sessionKey + "|" + row.role + "|" + row.createdAt + "|" + row.content).toByteArray(Charsets.UTF_8)
            ).toString()
            assembled += SyncedMessage(
                clientMessageId = effectiveClientMessageId,
                role = row.role,
                content = row.content,
                timestamp = row.createdAt,
                messageIndex = row.messageIndex,
                isStreaming = row.isStreaming,
                sendStatus = runCatching { MessageSendStatus.valueOf(row.sendStatus) }.getOrDefault(MessageSendStatus.SENT),
                contentSegments = contentSegments,
                toolCalls = toolCalls,
            )
        }
        // One message is returned per input row, in input order.
        return assembled
    }
}
