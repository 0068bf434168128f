/*
 * Links the TextureView surface lifecycle to the player view. Playback starts when the surface
 * becomes available. On a resize, the video transform is recomputed from the player's video size.
 * The player is released when the surface is destroyed.
 */
package ui.terms

import ai.galdenix.agentclaw.ui.widget.AssetVideoPlayerView
import android.graphics.SurfaceTexture
import android.view.TextureView

class VideoSurfaceListener(val playerView: AssetVideoPlayerView) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        playerView.startPlayback()
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        // Skipped when the player view has no mediaPlayer yet.
        playerView.mediaPlayer?.let { playerView.updateVideoTransform(it.videoWidth, it.videoHeight) }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        playerView.release()
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
}
