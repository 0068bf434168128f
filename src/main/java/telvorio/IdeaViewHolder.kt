/*
 * Wraps an idea card binding so the adapter can rebind its fields.
 */
package telvorio

import androidx.recyclerview.widget.RecyclerView

import app.binding.ItemTelvorioBinding

class IdeaViewHolder(val binding: ItemTelvorioBinding) :
    RecyclerView.ViewHolder(binding.root)
