package app.chat.util

import androidx.recyclerview.widget.DiffUtil
import app.idea.IdeaTemplate
import chat.ToolCallMessageItem
import chat.ToolTextMessageItem
import chat.Labeled
import chat.AssistantMessageItem
import chat.Described

/**
 * DiffCallbacks — item callbacks for the list adapters, selected by [kind]:
 * 0 search rows, 1 idea templates, 2 chat messages, anything else [Described] items.
 */
class DiffCallbacks(
    val kind: Int,
) : DiffUtil.ItemCallback<Any>() {
    /**
     * Identity uses only the key field, so an item whose key is unchanged is treated as the same
     * item even if other fields differ.
     */
    override fun areItemsTheSame(
        oldI: Any,
        newI: Any,
    ): Boolean = when (kind) {
                0 -> (oldI as ListItem).stableId == (newI as ListItem).stableId
                1 -> (oldI as IdeaTemplate).id == (newI as IdeaTemplate).id
                2 -> (oldI as Labeled).label() == (newI as Labeled).label()
                else -> (oldI as Described).description() == (newI as Described).description()
            }

    /**
     * Content equality is only as deep as each type's equals.
     */
    override fun areContentsTheSame(
        oldI: Any,
        newI: Any,
    ): Boolean = when (kind) {
                0 -> (oldI as ListItem) == (newI as ListItem)
                1 -> (oldI as IdeaTemplate) == (newI as IdeaTemplate)
                2 -> (oldI as Labeled) == (newI as Labeled)
                else -> (oldI as Described) == (newI as Described)
            }

    override fun getChangePayload(
        oldI: Any,
        newI: Any,
    ): Any? = when (kind) {
                // Only chat messages produce payloads; other kinds defer to the base class, which
                // returns null and forces a full rebind.
                2 -> {
                    val o = oldI as Labeled
                    val n = newI as Labeled
                    // DiffUtil asks for a payload only for same-identity items whose contents
                    // differ. An assistant item gets a payload only while the new one is still
                    // streaming, so the final non-streaming update rebinds fully. A tool pair of
                    // the same type always gets one.
                    when {
                        // Streaming assistant content changed → targeted partial refresh
                        o is AssistantMessageItem && n is AssistantMessageItem &&
                            n.isStreaming -> "streaming_content"

                        // Tool chain content changed
                        (o is ToolTextMessageItem && n is ToolTextMessageItem) ||
                            (o is ToolCallMessageItem && n is ToolCallMessageItem) -> "tool_chain_content"

                        else -> null
                    }
                }
                else -> super.getChangePayload(oldI, newI)
            }
}
