/*
 * Runs when a card's thumbnail bitmap is ready. It fades the overlay out over 220 ms, and only
 * when shouldPost is true does it also post DestinationRunnable with the bitmap.
 */
package creation.gallery

import android.graphics.Bitmap
import launch.DestinationRunnable
import ui.dispatch.DispatchRunnable

class ThumbnailRevealAction(
    private val shouldPost: Boolean,
    private val holder: MediaViewHolder,
) : (Bitmap) -> Unit {
    override fun invoke(bitmap: Bitmap) {
        if (shouldPost) {
            holder.binding.root.post(DestinationRunnable(16, holder, bitmap))
        }
        holder.binding.divider.animate().alpha(0f).setDuration(220).withEndAction(DispatchRunnable(holder, 28)).start()
    }
}
