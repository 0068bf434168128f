/*
 * Packs several view-model callbacks into one function object. Kind 0 maps a synced message, kind
 * 1 and every other unlisted kind build string keys, and kind 2 publishes a status. Each branch
 * casts its input unchecked, so a value of the wrong type for its kind throws ClassCastException.
 */
package app.sync

import ai.galdenix.agentclaw.domain.model.ContentSegment
import ai.galdenix.agentclaw.domain.model.StreamingToolChain
import ai.galdenix.agentclaw.domain.model.SyncedMessage
import ai.galdenix.agentclaw.domain.model.TimelineEntry

import app.packages.ToolCallTransform

// Selects one of several callbacks on the view model by kind
class StreamKeyMapper(
    private val viewModel: ChatViewModel,
    private val kind: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val message = value as SyncedMessage
                return viewModel.mapSyncedMessage(message)
            }
            1 -> {
                // Stable key for a timeline entry
                val entry = value as TimelineEntry
                // A text key pairs the hash with the length, so texts whose hashes match but whose
                // lengths differ still get different keys. A tool key changes when completed
                // flips.
                return when (entry) {
                    is TimelineEntry.Text ->
                        "text#" + viewModel.textHash(entry.text) + ":" + entry.text.length
                    is TimelineEntry.Tool ->
                        entry.tool.toolCallId + ":" + entry.tool.name + ":" + entry.tool.completed
                }
            }
            2 -> {
                val statusText = value as String
                // This replaces the whole chain state with one that holds only the status text.
                // Unit only fills the Any? return.
                viewModel.streamingToolChainState.value = StreamingToolChain(statusText = statusText)
                return Unit
            }
            else -> {
                // Stable key for a content segment
                val segment = value as ContentSegment
                return when (segment) {
                    is ContentSegment.Text ->
                        "text#" + viewModel.textHash(segment.text) + ":" + segment.text.length
                    is ContentSegment.Tools ->
                        "tools" + segment.tools.joinToString(",", "[", "]", transform = ToolCallTransform(16))
                }
            }
        }
    }
}
