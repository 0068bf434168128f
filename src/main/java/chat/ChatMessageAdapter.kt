/*
 * Binds chat items into one shared row layout, choosing for each item type what text, image,
 * action link and long-press menu the row shows. A full bind first resets the recycled row's
 * shared views and then fills them. A payload bind for a streaming reply touches only the text.
 * Each full bind is timed and folded into renderStats. The companion's regex decides whether a
 * reply gets a save action.
 */
package chat

import ai.galdenix.agentclaw.R
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.util.Base64
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.chat.ChatActionHandler
import app.chat.util.DiffCallbacks

/**
 * The chat's message list: user bubbles, assistant replies (plain text while they stream, Markdown
 * once done) and the tool steps between them. Taps go to the handlers the screen sets: a saved
 * image or video link to [onPrimaryClick] / [onSecondaryClick], the long-press menu's second item
 * to [onDialogAction], a failed user message's retry to [onRetryClick].
 */
class ChatMessageAdapter : ListAdapter<Any, ChatMessageAdapter.MessageHolder>(DiffCallbacks(2)) {
    @JvmField var onPrimaryClick: ChatActionHandler? = null
    @JvmField var onSecondaryClick: ChatActionHandler? = null
    @JvmField var onDialogAction: ChatActionHandler? = null
    @JvmField var onRetryClick: ChatActionHandler? = null

    /** The widest a bubble may be, in px; 0 leaves it to the layout. */
    var maxWidth = 0

    /** Bind counts and timings since the list was last submitted. */
    var renderStats = RenderStats()

    /**
     * Each !! throws when the holder is created if item_chat_message lacks that id.
     */
    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val bubble: LinearLayout = view.findViewById<LinearLayout>(R.id.messageBubble)!!
        val image: ImageView = view.findViewById<ImageView>(R.id.messageImage)!!
        val text: TextView = view.findViewById<TextView>(R.id.messageText)!!
        val action: TextView = view.findViewById<TextView>(R.id.messageAction)!!
    }

    /**
     * Every item kind uses this one layout and view type, inflated against the parent but not
     * attached to it.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder =
        MessageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_message, parent, false))

    override fun onBindViewHolder(holder: MessageHolder, position: Int, payloads: MutableList<Any>) {
        // A streaming reply only changes its text, so that is all it rebinds.
        val item = getItem(position)
        // Any other payload list, including an empty one, falls through to a full bind. This
        // partial path is not timed and adds nothing to renderStats.
        if (payloads.contains("streaming_content") && item is AssistantMessageItem) {
            holder.text.text = item.content
        } else {
            onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        val start = SystemClock.elapsedRealtime()
        val item = getItem(position)
        val context = holder.itemView.context
        // Text is capped at four fifths of maxWidth, e.g. 1080 px gives 864 px. With maxWidth 0
        // the holder keeps whatever cap it had.
        if (maxWidth > 0) holder.text.maxWidth = maxWidth * 4 / 5
        // Holders are recycled, so the image, the action link and the long-press listener left by
        // a previous item are cleared first. Tool rows therefore show no long-press menu.
        holder.image.isVisible = false
        holder.action.isVisible = false
        holder.itemView.setOnLongClickListener(null)
        (holder.bubble.layoutParams as? android.widget.FrameLayout.LayoutParams)?.gravity =
            if (item is UserMessageItem) Gravity.END else Gravity.START
        holder.bubble.isSelected = item is UserMessageItem
        holder.text.alpha = if (item is ToolTextMessageItem || item is ToolCallMessageItem) 0.6f else 1f
        // A value of -1 means no Markdown render happened; count then counts none and adds zero.
        var markdownMs = -1L
        when (item) {
            is UserMessageItem -> {
                holder.text.text = item.content
                // If Base64 decoding throws (the error is caught as null) or BitmapFactory returns
                // null, the image stays hidden.
                item.imageBase64?.let { encoded ->
                    runCatching { Base64.decode(encoded, Base64.DEFAULT) }.getOrNull()
                        ?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                        ?.let { holder.image.setImageBitmap(it); holder.image.isVisible = true }
                }
                if (item.sendStatus.name == "FAILED") {
                    holder.action.setText(R.string.chat_message_retry)
                    holder.action.isVisible = true
                    holder.action.setOnClickListener(app.packages.ActionClickListener(9, this, item))
                }
                longPressMenu(holder, item.content, item.id)
            }
            is AssistantMessageItem -> {
                if (item.isStreaming) {
                    holder.text.text = item.content
                } else {
                    // Only finished replies are rendered as Markdown, keyed by id and content
                    // hash, e.g. id m7 with hash 305 gives m7:305.
                    val markdownStart = SystemClock.elapsedRealtime()
                    holder.text.text = MarkdownRenderer.renderMarkdown(context, "${item.id}:${item.content.hashCode()}", item.content)
                    markdownMs = SystemClock.elapsedRealtime() - markdownStart
                }
                // Only the first media link gets a save action, with kind 1 for a video and kind 0
                // for an image.
                mediaLink(item.content)?.let { (url, isVideo) ->
                    holder.action.setText(if (isVideo) R.string.chat_message_save_video else R.string.chat_message_save_image)
                    holder.action.isVisible = true
                    holder.action.setOnClickListener(ActionClickListener(this, url, if (isVideo) 1 else 0))
                }
                // The menu gets the id up to its first colon, e.g. r12:3 gives r12; an id with no
                // colon is passed whole.
                longPressMenu(holder, item.content, item.id.substringBefore(':'))
            }
            is ToolTextMessageItem -> holder.text.text = item.content
            is ToolCallMessageItem -> holder.text.text = context.getString(
                if (item.tool.completed) R.string.chat_tool_done else R.string.chat_tool_running,
                item.tool.name,
            )
        }
        count(item, SystemClock.elapsedRealtime() - start, markdownMs)
    }

    /** Long press: copy the text, or export the files of message [messageId]. */
    private fun longPressMenu(holder: MessageHolder, text: String, messageId: String) {
        holder.itemView.setOnLongClickListener { view ->
            val context = view.context
            AlertDialog.Builder(context)
                .setItems(
                    arrayOf(context.getString(R.string.chat_message_copy), context.getString(R.string.chat_message_export)),
                    DialogClickListener(context, text, this, messageId),
                )
                .show()
            true
        }
    }

    /**
     * Builds a new RenderStats from the old one, growing only the pair that matches the item's
     * type, while user items affect only bindMaxMs. For example, a 12 ms assistant bind with 8 ms
     * of Markdown adds 1 and 12 to the assistant pair and 1 and 8 to the Markdown pair.
     */
    private fun count(item: Any, ms: Long, markdownMs: Long) {
        val s = renderStats
        renderStats = RenderStats(
            s.assistantBindCount + if (item is AssistantMessageItem) 1 else 0,
            s.assistantBindTotalMs + if (item is AssistantMessageItem) ms else 0,
            s.toolTextBindCount + if (item is ToolTextMessageItem) 1 else 0,
            s.toolTextBindTotalMs + if (item is ToolTextMessageItem) ms else 0,
            s.toolCallBindCount + if (item is ToolCallMessageItem) 1 else 0,
            s.toolCallBindTotalMs + if (item is ToolCallMessageItem) ms else 0,
            s.markdownCount + if (markdownMs >= 0) 1 else 0,
            s.markdownTotalMs + markdownMs.coerceAtLeast(0),
            maxOf(s.bindMaxMs, ms),
        )
    }

    companion object {
        /**
         * The lazy \S+? stops at the first matching extension. The optional query excludes
         * whitespace and ')', so a link inside Markdown parentheses ends before the ')'.
         */
        private val MEDIA_URL = Regex("""https?://\S+?\.(png|jpe?g|gif|webp|mp4|mov|webm)(\?[^\s)]*)?""", RegexOption.IGNORE_CASE)

        /** The first image or video link in a reply, and whether it is a video. */
        fun mediaLink(content: String): Pair<String, Boolean>? {
            val match = MEDIA_URL.find(content) ?: return null
            return match.value to (match.groupValues[1].lowercase() in setOf("mp4", "mov", "webm"))
        }
    }
}
