/*
 * Binds a flat list of headers and idea items to a RecyclerView, with type 0 for headers and 1 for
 * ideas, and creates the matching holder for each type. Card clicks and hover enter and exit are
 * passed to the optional clickHandler and hoverHandler. These must be set before rows are bound to
 * take effect on those rows.
 */
package telvorio

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import app.binding.ItemTelvorioBinding
import app.binding.HeaderItemBinding

class TelvoRioAdapter(
    val items: List<FancyIdeaItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var clickHandler: ((TelvoRioItem) -> Unit)? = null
    var hoverHandler: ((View, TelvoRioItem, Boolean) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is TelvoRioHeaderItem -> 0
            is TelvoRioItem -> 1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is TelvoRioHeaderItem -> {
                (holder as HeaderViewHolder).binding.title.text = item.title
            }
            is TelvoRioItem -> {
                val vh = holder as IdeaViewHolder
                // The handlers are captured at bind time, so a later change to clickHandler or
                // hoverHandler only reaches rows bound after it.
                val onClick = clickHandler
                val onHover = hoverHandler
                vh.binding.item = item
                vh.binding.icon.setImageResource(item.iconResId)
                vh.binding.root.setOnClickListener { onClick?.invoke(item) }
                vh.binding.root.setOnHoverListener { view, event ->
                    when (event.action) {
                        MotionEvent.ACTION_HOVER_ENTER -> {
                            onHover?.invoke(view, item, true)
                            view.isHovered = true
                        }
                        MotionEvent.ACTION_HOVER_EXIT -> {
                            onHover?.invoke(view, item, false)
                            view.isHovered = false
                        }
                    }
                    // Returning false leaves the hover event unconsumed, so the view's own hover
                    // handling still runs.
                    false
                }
                // Runs the pending item binding now instead of on the next frame, so a recycled
                // card does not briefly show its previous item.
                vh.binding.executePendingBindings()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than 0 gets an idea card holder.
        return if (viewType == 0) {
            val binding = HeaderItemBinding.inflate(inflater, parent, false)
            HeaderViewHolder(binding)
        } else {
            val binding = ItemTelvorioBinding.inflate(inflater, parent, false)
            IdeaViewHolder(binding)
        }
    }
}
