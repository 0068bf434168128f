package listeners

import ai.galdenix.agentclaw.ui.widget.AssetVideoPlayerView
import android.media.MediaPlayer

/** The asset video reports its size: the view refits the picture to it. */
class VideoSizeListener(private val playerView: AssetVideoPlayerView) : MediaPlayer.OnVideoSizeChangedListener {
    override fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        playerView.updateVideoTransform(width, height)
    }
}
