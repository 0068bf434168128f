package chat

import androidx.recyclerview.widget.RecyclerView
import app.binding.HeaderItemBinding

/**
 * 分组标题 ViewHolder
 */
class HeaderViewHolder(val binding: HeaderItemBinding) :
    RecyclerView.ViewHolder(binding.rootView) {
}
