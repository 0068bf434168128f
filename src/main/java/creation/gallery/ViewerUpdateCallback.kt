/*
 * Applies updates to the viewer, chosen by callbackType. Type 0 expects a Boolean playing state
 * and updates the play button's icon, description and opacity. Any other type expects a Bitmap,
 * shows it in photoView, fades the progress bar out and fades the photo in.
 */
package creation.gallery

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.creation.CreationViewerActivity
import android.graphics.Bitmap
import viewer.ViewerEndAction

class ViewerUpdateCallback(
    private val activity: CreationViewerActivity,
    private val callbackType: Int,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (callbackType) {
            0 -> {
                // value must be a Boolean here, or the cast throws.
                val isPlaying = value as Boolean
                activity.binding.playButton.setImageResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play)
                activity.binding.playButton.contentDescription =
                    activity.getString(if (isPlaying) R.string.creation_viewer_pause else R.string.creation_viewer_play)
                activity.binding.playButton.animate()
                    .alpha(if (isPlaying) 0.32f else 1f)
                    .setDuration(200)
                    .start()
            }
            else -> {
                val bitmap = value as Bitmap
                // The bitmap may arrive after the activity has started closing; in that case
                // nothing is touched.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    activity.binding.photoView.setImageBitmap(bitmap)
                    activity.binding.progressBar.animate()
                        .alpha(0f)
                        .setDuration(180)
                        .withEndAction(ViewerEndAction(activity, 1))
                        .start()
                    // Alpha is reset to 0 so the 320 ms fade-in always starts from invisible.
                    activity.binding.photoView.alpha = 0f
                    activity.binding.photoView.animate().alpha(1f).setDuration(320).start()
                }
            }
        }
    }
}
