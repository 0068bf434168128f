/*
 * Holds the header binding whose title onBindViewHolder sets.
 */
package app.chat.util

import androidx.recyclerview.widget.RecyclerView
import app.binding.HeaderItemBinding

class TitleViewHolder(val binding: HeaderItemBinding) : RecyclerView.ViewHolder(binding.root)
