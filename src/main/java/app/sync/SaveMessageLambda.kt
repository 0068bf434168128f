/*
 * Appends one SyncedMessage to the local cache for a session, writing three levels of rows in
 * dependency order: the message row, then its segment rows, then the tool-call rows under tool
 * segments. Each insert supplies the keys the next level needs: the generated message id goes onto
 * the segments, and the returned segment ids go onto the tool calls. Tool calls are therefore
 * built first with a placeholder segment id and patched after the segments are saved.
 */
package app.sync

import ai.galdenix.agentclaw.data.local.db.SyncedSegmentEntity
import ai.galdenix.agentclaw.data.local.db.SyncedMessageEntity
import ai.galdenix.agentclaw.data.local.db.SyncedToolCallEntity
import ai.galdenix.agentclaw.domain.model.ContentSegment
import ai.galdenix.agentclaw.domain.model.SyncedMessage

class SaveMessageLambda(
  private val repository: SyncedChatCache,
  private val sessionKey: String,
  private val message: SyncedMessage,
) : suspend () -> Unit {
  override suspend fun invoke() {
    // A session with no messages gets a null max, which becomes -1, so the first message gets
    // index 0; a max of 4 gives index 5.
    val maxIndex = repository.syncedMessageDao.getMaxMessageIndex(sessionKey) ?: -1
    val messageIndex = maxIndex + 1
    val fullText = message.content
    // The returned row id becomes the messageId foreign key on every segment row below.
    val messageId = repository.syncedMessageDao.insert(
      SyncedMessageEntity(
        sessionKey = sessionKey,
        messageIndex = messageIndex,
        clientMessageId = message.id,
        role = message.role,
        content = fullText,
        createdAt = message.createdAt,
        isStreaming = message.isStreaming,
        sendStatus = message.sendStatus.name,
      ),
    )

    val segEntities = mutableListOf<SyncedSegmentEntity>()
    // Tool calls keyed by the position of their segment in segEntities; their segment ids are filled in after insert.
    val pendingToolCalls = mutableMapOf<Int, List<SyncedToolCallEntity>>()
    // A message without segments is stored as one text segment holding its full content, so every
    // message yields at least one segment row.
    val segments = message.segments.ifEmpty { listOf(ContentSegment.Text(fullText)) }
    segments.forEachIndexed { segIndex, segment ->
      when (segment) {
        is ContentSegment.Text -> segEntities.add(
          SyncedSegmentEntity(
            messageId = messageId,
            segmentIndex = segIndex,
            type = "text",
            textContent = segment.text,
          ),
        )
        is ContentSegment.Tools -> {
          // Each branch adds exactly one entity, so this position matches segIndex and the
          // position of this segment's id in the list that insertAll returns.
          val trackingIndex = segEntities.size
          pendingToolCalls[trackingIndex] = segment.tools.mapIndexed { toolIdx, tc ->
            SyncedToolCallEntity(
              segmentId = 0,
              toolIndex = toolIdx,
              toolCallId = tc.toolCallId,
              name = tc.name,
              description = tc.description,
              resultPreview = null,
            )
          }
          segEntities.add(
            SyncedSegmentEntity(
              messageId = messageId,
              segmentIndex = segIndex,
              type = "tools",
            ),
          )
        }
      }
    }
    // Later steps rely on the returned ids being in the same order as segEntities.
    val segIds = if (segEntities.isNotEmpty()) {
      repository.syncedSegmentDao.insertAll(segEntities)
    } else {
      emptyList()
    }

    val allToolCalls = mutableListOf<SyncedToolCallEntity>()
    // For example, segments [Text, Tools with two calls] give pendingToolCalls {1: two calls} and
    // ids [a, b], so both calls get segmentId b.
    segIds.forEachIndexed { idx, segId ->
      pendingToolCalls[idx]?.forEach { tc ->
        allToolCalls.add(tc.copy(segmentId = segId))
      }
    }
    if (allToolCalls.isNotEmpty()) {
      repository.syncedToolCallDao.insertAll(allToolCalls)
    }
  }
}
