/*
 * Holds a session row binding rooted at clickArea, plus a per-holder yyyy/MM/dd formatter in the
 * default locale.
 */
package app.chat.util

import androidx.recyclerview.widget.RecyclerView
import app.binding.SessionItemBinding
import java.text.SimpleDateFormat
import java.util.Locale

class SessionViewHolder(val binding: SessionItemBinding) : RecyclerView.ViewHolder(binding.clickArea) {

    /**
     * 缓存日期格式化器
     */
    val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
}
