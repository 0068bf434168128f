/*
 * Handles viewer clicks, chosen by action. 0 closes with a fade. 1 toggles video playback. Any
 * other value returns the media type as a result, then closes with a fade.
 */
package creation.gallery

import ai.galdenix.agentclaw.ui.creation.CreationViewerActivity
import android.app.Activity
import android.content.Intent
import android.view.View

class ViewerClickListener(
    private val activity: CreationViewerActivity,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                activity.finish()
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            1 ->
                with(activity.binding.videoPlayer) {
                    // Pauses if the player reports playing; a null mediaPlayer counts as not
                    // playing.
                    if (mediaPlayer?.isPlaying == true) {
                        pause()
                    } else {
                        isActive = true
                        // Without shouldPlay, playback is started fresh; otherwise the existing
                        // player resumes and listeners are told it is playing.
                        if (!shouldPlay) {
                            startPlayback()
                        } else {
                            mediaPlayer?.start()
                            onPlayingChanged?.invoke(true)
                        }
                    }
                }
            else -> {
                // The result extra carries the MediaType enum name under "creation_media_type".
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("creation_media_type", activity.media.type.name))
                activity.finish()
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }
}
