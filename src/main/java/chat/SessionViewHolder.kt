package chat

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding

/**
 * 会话项 ViewHolder
 */
class SessionViewHolder(@JvmField val binding: CardItemBinding) :
    RecyclerView.ViewHolder(binding.rootView) {
}
