/*
 * Turns synced and live chat messages into the labeled rows the chat list shows. For each synced
 * message, toChatItems picks one path. User messages and messages without segments become a single
 * bubble. Assistant messages with only text are merged into one row. Messages with tool calls are
 * split into a chain of tool-text and tool-call rows, followed by an optional trailing assistant
 * row. Each derived row id is built from the message id, so rows from one message don't clash.
 */
package chat

import ai.galdenix.agentclaw.domain.model.ChatMessage
import ai.galdenix.agentclaw.domain.model.ChatRole
import ai.galdenix.agentclaw.domain.model.ContentSegment
import ai.galdenix.agentclaw.domain.model.MessageSendStatus
import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.galdenix.agentclaw.domain.model.TimelineEntry

internal object MessageItemMapper {

    /**
     * Message order is kept; one message can yield zero, one or many rows.
     */
    fun toChatItems(messages: List<SyncedMessage>): List<Labeled> {
        return buildList {
            messages.forEach { message ->
                if (shouldRenderAsBubble(message)) {
                    add(toBubbleItem(message))
                    // return@forEach acts like continue and moves on to the next message.
                    return@forEach
                }

                val segments = message.segments
                val toolsExistInSegments = segments.any { segment -> segment is ContentSegment.Tools }

                // Without tool calls, all text segments are merged into a single assistant message.
                if (!toolsExistInSegments) {
                    // Example: texts "Hi" and "there" give "Hi\nthere". If the joined text is
                    // blank, no row is added.
                    segments.filterIsInstance<ContentSegment.Text>()
                        .joinToString(separator = "\n") { it.text }
                        .takeIf { content -> content.isNotBlank() }
                        ?.let { content ->
                            add(
                                AssistantMessageItem(
                                    id = message.id,
                                    content = content,
                                    createdAt = message.createdAt,
                                    isStreaming = false,
                                )
                            )
                        }
                    return@forEach
                }

                // Text after the last Tools segment collects here. Earlier text and all tool calls
                // go into timeline in segment order.
                var accumulatedText = ""
                val timeline = mutableListOf<TimelineEntry>()

                segments.forEachIndexed { index, segment ->
                    when (segment) {
                        is ContentSegment.Text -> {
                            val hasToolsAfter = segments.getOrNull(index + 1) is ContentSegment.Tools
                            val hasToolsInRemainder = segments.drop(index + 1).any { next -> next is ContentSegment.Tools }
                            // A text segment counts as intermediate when any Tools segment comes
                            // later. Example: [Text A, Tools, Text B, Text C] puts A in the
                            // timeline and makes "B\nC" the trailing text.
                            val shouldFlushAsIntermediate = hasToolsAfter || hasToolsInRemainder

                            if (!shouldFlushAsIntermediate) {
                                // Several text segments after the last Tools segment are joined
                                // with "\n", as in a message without tools.
                                accumulatedText = if (accumulatedText.isEmpty()) segment.text else accumulatedText + "\n" + segment.text
                            } else if (segment.text.isNotBlank()) {
                                // Blank intermediate text is dropped, but blank trailing text is
                                // still joined above.
                                timeline += TimelineEntry.Text(segment.text)
                            }
                        }

                        is ContentSegment.Tools -> {
                            // Each tool becomes its own entry, with metadata emptied on the copy.
                            segment.tools.forEach { tool ->
                                timeline += TimelineEntry.Tool(tool.copy(metadata = emptyMap()))
                            }
                        }
                    }
                }

                if (timeline.isNotEmpty()) {
                    // Ids use the timeline index, such as "m1:tool:0" and "m1:tool:1", so text and
                    // tool rows of one message get distinct ids.
                    timeline.forEachIndexed { index, entry ->
                        val historyId = "${message.id}:tool:$index"
                        // These flags mark the ends of the chain; a one-entry timeline sets both
                        // to true.
                        val isFirstInChain = index == 0
                        val isLastInChain = index == timeline.lastIndex
                        when (entry) {
                            is TimelineEntry.Text -> {
                                add(
                                    ToolTextMessageItem(
                                        id = historyId,
                                        parentMessageId = message.id,
                                        content = entry.text,
                                        createdAt = message.createdAt,
                                        isFirstInChain = isFirstInChain,
                                        isLastInChain = isLastInChain,
                                        isStreaming = false,
                                    )
                                )
                            }
                            is TimelineEntry.Tool -> {
                                add(
                                    ToolCallMessageItem(
                                        id = historyId,
                                        parentMessageId = message.id,
                                        tool = entry.tool,
                                        createdAt = message.createdAt,
                                        isFirstInChain = isFirstInChain,
                                        isLastInChain = isLastInChain,
                                        isStreaming = false,
                                    )
                                )
                            }
                        }
                    }
                }

                // The ":trailing" suffix keeps this id apart from the chain ids and the plain
                // message id. Trailing text that is blank adds no row.
                if (accumulatedText.isNotBlank()) {
                    add(
                        AssistantMessageItem(
                            id = "${message.id}:trailing",
                            content = accumulatedText,
                            createdAt = message.createdAt,
                            isStreaming = false,
                        )
                    )
                }
            }
        }
    }

    /**
     * Each live message maps to exactly one row. User rows are marked SENT with no image, and
     * SYSTEM uses the assistant row type.
     */
    fun toChatItem(message: ChatMessage): Labeled =
        when (message.role) {
            ChatRole.USER -> UserMessageItem(
                id = message.id,
                content = message.content,
                createdAt = message.createdAt,
                isStreaming = message.isStreaming,
                sendStatus = MessageSendStatus.SENT,
                imageBase64 = null,
            )
            ChatRole.ASSISTANT, ChatRole.SYSTEM -> AssistantMessageItem(
                id = message.id,
                content = message.content,
                createdAt = message.createdAt,
                isStreaming = message.isStreaming,
            )
        }

    /**
     * The role is compared with the exact string "user"; any other role becomes an assistant row.
     */
    private fun toBubbleItem(message: SyncedMessage): Labeled =
        if (message.role == "user") {
            UserMessageItem(
                id = message.id,
                content = message.content,
                createdAt = message.createdAt,
                isStreaming = message.isStreaming,
                sendStatus = message.sendStatus,
                imageBase64 = message.imageBase64,
            )
        } else {
            AssistantMessageItem(
                id = message.id,
                content = message.content,
                createdAt = message.createdAt,
                isStreaming = message.isStreaming,
            )
        }

    /**
     * User messages are always bubbles. Other messages are bubbles only when they have no
     * segments, and then their content field is shown.
     */
    private fun shouldRenderAsBubble(message: SyncedMessage): Boolean {
        if (message.role == "user") {
            return true
        }

        return message.segments.isEmpty()
    }
}
