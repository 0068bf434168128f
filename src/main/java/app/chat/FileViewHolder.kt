package app.chat

import androidx.recyclerview.widget.RecyclerView
import app.binding.CreationViewerBinding

/**
 * Keeps the binding so the adapter can reach the row views directly.
 */
class FileViewHolder(
    val binding: CreationViewerBinding
) : RecyclerView.ViewHolder(binding.root)
