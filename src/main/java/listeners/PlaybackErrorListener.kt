package listeners

import ai.galdenix.agentclaw.ui.widget.AssetVideoPlayerView
import android.media.MediaPlayer

/** A playback error drops the player; the error counts as handled. */
class PlaybackErrorListener(private val playerView: AssetVideoPlayerView) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        playerView.release()
        return true
    }
}
