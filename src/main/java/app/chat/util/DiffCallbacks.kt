/*
 * Tells the list differ how to match and compare rows, with one callback class serving four list
 * kinds through the casts chosen by kind. areItemsTheSame matches rows by an identity key:
 * stableId, id, label() or description(). areContentsTheSame falls back to equals on the whole
 * item. Only chat rows get a change payload; other kinds use the base class result. An item whose
 * type does not fit the kind throws ClassCastException.
 */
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
    override fun areItemsTheSame(
        oldItem: Any,
        newItem: Any,
    ): Boolean = when (kind) {
                0 -> (oldItem as ListItem).stableId == (newItem as ListItem).stableId
                1 -> (oldItem as IdeaTemplate).id == (newItem as IdeaTemplate).id
                // Chat rows are matched by label(), so two messages sharing a label count as one
                // item to the differ.
                2 -> (oldItem as Labeled).label() == (newItem as Labeled).label()
                else -> (oldItem as Described).description() == (newItem as Described).description()
            }

    override fun areContentsTheSame(
        oldItem: Any,
        newItem: Any,
    ): Boolean = when (kind) {
                0 -> (oldItem as ListItem) == (newItem as ListItem)
                1 -> (oldItem as IdeaTemplate) == (newItem as IdeaTemplate)
                2 -> (oldItem as Labeled) == (newItem as Labeled)
                else -> (oldItem as Described) == (newItem as Described)
            }

    override fun getChangePayload(
        oldItem: Any,
        newItem: Any,
    ): Any? = when (kind) {
                2 -> {
                    val o = oldItem as Labeled
                    val n = newItem as Labeled
                    // A finished assistant message returns null and gets a full rebind. Two tool
                    // rows get the tool payload only when both are the same tool class.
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
                else -> super.getChangePayload(oldItem, newItem)
            }
}
