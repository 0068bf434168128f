/*
 * Shows a mixed list of date headers and result rows in a RecyclerView. getItemViewType maps each
 * ListItem to a view type. onCreateViewHolder inflates a header or session row for that type, and
 * onBindViewHolder fills it from the item. Context and highlightColor are read only in
 * onAttachedToRecyclerView, so they hold their values only after the adapter is attached. A click
 * on a row passes its sessionKey to the listener that was set when the row was bound.
 */
package app.chat.util

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.HeaderItemBinding
import app.binding.SessionItemBinding
import java.util.Date

class SearchResultAdapter(

    diffCallback: DiffUtil.ItemCallback<Any>

) : ListAdapter<ListItem, RecyclerView.ViewHolder>(diffCallback as DiffUtil.ItemCallback<ListItem>) {

    /**
     * Stays 0 until attach resolves the primary color from the RecyclerView's context.
     */
    var highlightColor: Int = 0
        private set

    companion object {
        private const val TYPE_DATE_HEADER = 0
        private const val TYPE_RESULT_ROW = 1

        val DIFF_CALLBACK = DiffCallbacks(0)
    }

    /**
     * There is no else branch, so ListItem must be only DateHeader or ResultRow. onCreateViewHolder
     * builds a session row for every type other than TYPE_DATE_HEADER.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).let {
            when (it) {
                is DateHeader -> TYPE_DATE_HEADER
                is ResultRow -> TYPE_RESULT_ROW
            }
        }
    }

    /**
     * Reading this before the adapter is attached throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
        private set

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        context = recyclerView.context
        highlightColor = ContextCompat.getColor(recyclerView.context, ai.galdenix.agentclaw.R.color.primary)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (item) {
            is DateHeader -> {
                // This cast holds because onCreateViewHolder builds a TitleViewHolder for
                // TYPE_DATE_HEADER; if the two get out of step, it throws ClassCastException.
                holder as TitleViewHolder
                holder.binding.title.text = item.title
            }

            is ResultRow -> {
                val nextItem = currentList.drop(position + 1).firstOrNull { it is ResultRow }
                holder as SessionViewHolder
                // The listener is copied at bind time, so a listener set later reaches only rows
                // bound after that.
                val clickListener = listener
                holder.binding.apply {
                    title.text = item.title
                    // The subtitle is always emptied and then hidden, because a blank string makes
                    // isVisible false.
                    subtitle.text = ""
                    // The timestamp is taken as epoch milliseconds and formatted with the holder's
                    // cached yyyy/MM/dd formatter.
                    date.text = holder.dateFormat.format(Date(item.timestamp))
                    subtitle.isVisible = "".isNotBlank()
                    clickArea.setOnClickListener {
                        // With no listener set, the click does nothing.
                        clickListener?.invoke(item.sessionKey)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =

        when (viewType) {
            TYPE_DATE_HEADER -> {
                TitleViewHolder(
                    HeaderItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            else -> {
                SessionViewHolder(
                    SessionItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }

    var listener: ClickCallback? = null
}
