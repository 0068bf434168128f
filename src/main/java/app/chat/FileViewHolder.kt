/*
 * Keeps a row's view binding so the adapter can reach its views on every rebind.
 */
package app.chat

import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemExportedFileBinding

class FileViewHolder(
    val binding: ItemExportedFileBinding
) : RecyclerView.ViewHolder(binding.root)
