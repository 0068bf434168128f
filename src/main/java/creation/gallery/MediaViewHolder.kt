/*
 * Holds a card's binding so the adapter can reach its views.
 */
package creation.gallery

import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding

class MediaViewHolder(
    val binding: CardItemBinding,
) : RecyclerView.ViewHolder(binding.root)
