/*
 * Replaces the cached copy of one session's synced messages with the given list, writing in three
 * bulk stages: messages, then segments, then tool calls. Each stage needs the row ids returned by
 * the stage before it, so the order cannot change. Messages are numbered by their list position.
 * Segments point at message row ids, and tool calls are built with a placeholder segment id that
 * is patched once segment rows exist. The session's old message rows are deleted first, even when
 * the new list is empty. Any failure is logged and rethrown.
 */
package app.sync

import ai.galdenix.agentclaw.data.local.db.SyncedMessageEntity
import ai.galdenix.agentclaw.data.local.db.SyncedSegmentEntity
import ai.galdenix.agentclaw.data.local.db.SyncedToolCallEntity
import ai.galdenix.agentclaw.domain.model.ContentSegment
import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.inmo.core_common.utils.Logger

/**
 * Lambda for [SyncedChatCache.cacheMessages]: clears old rows for the
 * session and bulk-inserts the new list.
 */
internal class CacheMessagesLambda(
    private val sessionId: String,
    private val messages: List<SyncedMessage>,
    private val daos: SyncedChatCache,
) : suspend () -> Unit {
    /**
     * Clear the session's synced messages, then bulk-insert the messages,
     * their segments and their tool calls. Any failure is logged with its
     * stack trace and rethrown.
     */
    override suspend fun invoke() {
        val mDao = daos.syncedMessageDao
        val sDao = daos.syncedSegmentDao
        val tDao = daos.syncedToolCallDao
        try {
            Logger.d("SyncedChatCache", "cacheMessages session=$sessionId, messageCount=${messages.size}")
            Logger.d("SyncedChatCache", "cacheMessages deleteBySession:start session=$sessionId")
            // The delete runs before the empty check, so an empty list still clears the session's
            // cached messages.
            mDao.deleteBySession(sessionId)
            Logger.d("SyncedChatCache", "cacheMessages deleteBySession:done session=$sessionId")
            if (messages.isEmpty()) {
                return
            }
            Logger.d("SyncedChatCache", "cacheMessages upsertMessages:start count=${messages.size}")
            // Bulk insert all message entities
            val messageEntities = messages.mapIndexed { idx, msg ->
                SyncedMessageEntity(
                    sessionKey = sessionId,
                    messageIndex = idx,
                    clientMessageId = msg.id,
                    role = msg.role,
                    content = msg.content,
                    createdAt = msg.createdAt,
                    isStreaming = msg.isStreaming,
                    sendStatus = msg.sendStatus.name,
                )
            }
            // msgRowIds[i] is later read as the row id of messages[i], so the returned ids must
            // follow the input order.
            val msgRowIds = mDao.upsertAll(messageEntities)
            Logger.d("SyncedChatCache", "cacheMessages upsertMessages:done inserted=${msgRowIds.size}")

            // Build all segment entities and the tool calls keyed by segment position
            val segments = mutableListOf<SyncedSegmentEntity>()
            // Keys are positions in the flat segments list across all messages, not the
            // per-message segIdx. For example, if message 0 has two segments and message 1 starts
            // with a Tools segment, that Tools segment's key is 2.
            val pendingToolCalls = mutableMapOf<Int, List<SyncedToolCallEntity>>()
            for ((msgIdx, msg) in messages.withIndex()) {
                val messageRowId = msgRowIds[msgIdx]
                val textSegments = msg.segments.filterIsInstance<ContentSegment.Text>()
                if (textSegments.isNotEmpty()) {
                    // The joined text is only used in the debug log below and is not stored.
                    val preview = textSegments.joinToString(" | ") { it.text }
                    Logger.d(
                        "SyncedChatCache",
                        "cacheMessage[$msgIdx] role=${msg.role}, content='${msg.content.take(80)}', textSegments=${textSegments.size}, segmentPreview=$preview",
                    )
                }
                for ((segIdx, seg) in msg.segments.withIndex()) {
                    // A Tools segment row carries no text of its own; its tools are stored as
                    // separate tool-call rows that point at this segment's id.
                    val segEntity = when (seg) {
                        is ContentSegment.Text -> SyncedSegmentEntity(
                            messageId = messageRowId,
                            segmentIndex = segIdx,
                            type = "text",
                            textContent = seg.text,
                        )
                        is ContentSegment.Tools -> SyncedSegmentEntity(
                            messageId = messageRowId,
                            segmentIndex = segIdx,
                            type = "tools",
                        )
                    }
                    segments.add(segEntity)

                    // Collect tool calls for this segment (will be inserted after segment IDs are known)
                    if (seg is ContentSegment.Tools) {
                        // Right after add, lastIndex is this segment's position in the flat list,
                        // which matches the order of segRowIds after insertion.
                        pendingToolCalls[segments.lastIndex] = seg.tools.mapIndexed { toolIdx, tool ->
                            SyncedToolCallEntity(
                                segmentId = 0, // placeholder, patched below
                                toolIndex = toolIdx,
                                toolCallId = tool.toolCallId,
                                name = tool.name,
                                description = tool.description,
                            )
                        }
                    }
                }
            }

            // With no segments there is nothing for tool calls to attach to, so the write stops
            // after the messages.
            if (segments.isEmpty()) {
                Logger.d("SyncedChatCache", "cacheMessages noSegments session=$sessionId")
                return
            }

            // Bulk insert all segments
            Logger.d("SyncedChatCache", "cacheMessages insertSegments:start count=${segments.size}")
            val segRowIds = sDao.insertAll(segments)
            Logger.d("SyncedChatCache", "cacheMessages insertSegments:done inserted=${segRowIds.size}")

            // Patch tool calls with real segment IDs and bulk insert
            val allToolCalls = mutableListOf<SyncedToolCallEntity>()
            // segIdx here is the flat segment position, which is the same key used when filling
            // pendingToolCalls.
            for ((segIdx, segRowId) in segRowIds.withIndex()) {
                for (tc in pendingToolCalls[segIdx] ?: emptyList()) {
                    // The copy replaces the placeholder segmentId 0 with the inserted segment's
                    // row id.
                    allToolCalls.add(tc.copy(segmentId = segRowId))
                }
            }
            // This can happen even with Tools segments, if every Tools segment has an empty tools
            // list.
            if (allToolCalls.isEmpty()) {
                Logger.d("SyncedChatCache", "cacheMessages noToolCalls session=$sessionId")
                return
            }
            Logger.d("SyncedChatCache", "cacheMessages insertToolCalls:start count=${allToolCalls.size}")
            tDao.insertAll(allToolCalls)
            Logger.d("SyncedChatCache", "cacheMessages insertToolCalls:done inserted=${allToolCalls.size}")
        } catch (t: Throwable) {
            Logger.e(
                "SyncedChatCache",
                "cacheMessages failed session=$sessionId\n${t.stackTraceToString()}",
            )
            // Throwable is caught, so cancellation exceptions are also logged and then rethrown to
            // the caller unchanged.
            throw t
        }
    }
}
