package chat

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.HeaderItemBinding

/**
 * 分组标题 ViewHolder
 */
class HeaderViewHolder(val binding: HeaderItemBinding) :
    RecyclerView.ViewHolder(binding.rootView as TextView) {
}
