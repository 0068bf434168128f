package listeners

import ai.galdenix.agentclaw.ui.widget.AssetVideoPlayerView
import android.media.MediaPlayer

/** The asset video is prepared: the view fits it, marks it ready and starts it unless playback was paused meanwhile. */
class VideoPreparedListener(private val playerView: AssetVideoPlayerView) : MediaPlayer.OnPreparedListener {
    override fun onPrepared(mp: MediaPlayer) {
        playerView.shouldPlay = true
        playerView.updateVideoTransform(mp.videoWidth, mp.videoHeight)
        if (playerView.isActive) {
            mp.start()
            playerView.onPlayingChanged?.invoke(true)
        }
    }
}
