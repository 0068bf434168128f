/*
 * Wraps a header row binding, casting its root to TextView for RecyclerView.
 */
package telvorio

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.binding.HeaderItemBinding

class HeaderViewHolder(val binding: HeaderItemBinding) :
    RecyclerView.ViewHolder(binding.root as TextView)
