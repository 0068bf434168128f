package telvorio

import androidx.recyclerview.widget.RecyclerView

import app.binding.FancyIdeaItemBinding

/**
 * Keeps the binding so that binding can set the row's data and icon.
 */
class IdeaViewHolder(val binding: FancyIdeaItemBinding) :
    RecyclerView.ViewHolder(binding.root)
