/*
 * Shows a list of CreationMedia as animated cards in a RecyclerView. Each bind looks up the
 * thumbnail in MediaImageLoader.bitmapCache under a key built from type and path. On a miss it
 * queues a DeferredTask on the loader's executor, and ThumbnailRevealAction runs once a bitmap is
 * available. Cards fade and slide in with a delay staggered by position. onViewRecycled undoes the
 * per-bind tag, image, animation and height so a reused holder starts clean. submitList replaces
 * everything and rebinds every row.
 */
package creation.gallery

import ai.galdenix.agentclaw.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding.CardItemBinding
import com.google.android.material.card.MaterialCardView
import app.auth.DeferredTask
import androidx.viewbinding.ViewBindings

/**
 * When fixedHeight is false, each bound card is forced to 172dp tall; otherwise its height is left
 * as it is.
 */
class MediaAdapter(
    private val fixedHeight: Boolean,
    private val onClick: (Any?) -> Unit,
) : RecyclerView.Adapter<MediaViewHolder>() {
    /**
     * Backing list, replaced wholesale by submitList; positions index straight into it.
     */
    private val items = ArrayList<CreationMedia>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        // attachToRoot is false because the RecyclerView attaches the view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_creation_media, parent, false)
        // Looks up the card's child views by ID; the last ID tried is reported if one is missing.
        var missingId = R.id.creationVideoIcon
        val icon = ViewBindings.findChildViewById<ImageView>(view, R.id.creationVideoIcon)
        if (icon != null) {
            missingId = R.id.creationOverlay
            val divider = ViewBindings.findChildViewById<ImageView>(view, R.id.creationOverlay)
            if (divider != null) {
                missingId = R.id.creationThumbnail
                val thumbnailView = ViewBindings.findChildViewById<ImageView>(view, R.id.creationThumbnail)
                if (thumbnailView != null) {
                    // The layout root must be a MaterialCardView, or this cast throws.
                    return MediaViewHolder(CardItemBinding(view as MaterialCardView, icon, divider, thumbnailView))
                }
            }
        }
        // Reached only when one of the three lookups returned null; missingId then names the first
        // ID not found.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onBindViewHolder(
        holder: MediaViewHolder,
        position: Int,
    ) {
        val item = items[position]
        val binding = holder.binding
        // The video icon is shown only for VIDEO items; GONE removes it from layout for the rest.
        binding.icon.visibility = if (item.type == MediaType.VIDEO) View.VISIBLE else View.GONE
        binding.divider.visibility = View.VISIBLE
        // Root and icon clicks reach the same onClick through separate listeners, told apart by 0
        // and 1.
        binding.root.setOnClickListener(MediaClickListener(onClick, item, 0))
        binding.icon.setOnClickListener(MediaClickListener(onClick, item, 1))
        // Start state for the entry animation below, which brings alpha to 1 and translationY to
        // 0.
        binding.root.alpha = 0f
        binding.root.translationY = 18f
        if (!fixedHeight) {
            binding.root.layoutParams = binding.root.layoutParams.apply {
                // 172dp is converted to pixels, e.g. density 2.0 gives 344 px.
                height = (172 * binding.root.resources.displayMetrics.density).toInt()
            }
        }
        val imageView = binding.thumbnailView
        val reveal = ThumbnailRevealAction(fixedHeight, holder)
        // Type is part of the key, so the same path as a photo and as a video is cached
        // separately, e.g. "thumb:VIDEO:a.mp4".
        val key = "thumb:${item.type}:${item.assetPath}"
        // The tag records which item this view is currently showing; onViewRecycled clears it.
        imageView.tag = key
        val cached = MediaImageLoader.bitmapCache.get(key)
        if (cached != null) {
            imageView.setImageBitmap(cached)
            reveal.invoke(cached)
        } else {
            // Clears the previous item's bitmap so a reused view shows nothing stale while
            // loading.
            imageView.setImageDrawable(null)
            MediaImageLoader.executor.execute(DeferredTask(8, key, item, imageView, reveal))
        }
        binding.root.animate()
            .alpha(1f)
            .translationY(0f)
            .setStartDelay(((holder.bindingAdapterPosition.coerceAtLeast(0) % 6) * 35L))
            .setDuration(280)
            .start()
    }

    override fun getItemCount(): Int = items.size

    override fun onViewRecycled(holder: MediaViewHolder) {
        holder.binding.thumbnailView.tag = null
        holder.binding.thumbnailView.setImageDrawable(null)
        // Cancels any running entry animation so it does not continue on the next bind.
        holder.binding.root.animate().cancel()
        holder.binding.root.layoutParams = holder.binding.root.layoutParams.apply {
            // Recycled cards go back to 220dp, so fixedHeight adapters also get this height after
            // recycling.
            height = (220 * holder.binding.root.resources.displayMetrics.density).toInt()
        }
        super.onViewRecycled(holder)
    }

    fun submitList(next: List<CreationMedia>) {
        items.clear()
        items.addAll(next)
        // A full change notification, so every visible row is rebound.
        notifyDataSetChanged()
    }
}
