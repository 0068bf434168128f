/*
 * Plays a looping video from the app's assets on a TextureView and scales it to keep the video's
 * aspect ratio inside the view. startPlayback runs only when an asset path, a surface texture and
 * no existing player are all present, so a call made before the surface exists returns without
 * effect and must be repeated later. The prepared, size-change and error callbacks are separate
 * listener objects that receive this view. release stops and frees the player, clears shouldPlay
 * and reports false through onPlayingChanged, and it runs both when the asset changes and on
 * detach.
 */
package ai.galdenix.agentclaw.ui.widget

import ai.galdenix.agentclaw.R
import android.content.Context
import android.graphics.Matrix
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.widget.FrameLayout
import app.binding.HeaderItemBinding
import listeners.VideoSizeListener
import listeners.VideoPreparedListener
import listeners.PlaybackErrorListener
import ui.terms.VideoSurfaceListener
import androidx.viewbinding.ViewBindings

class AssetVideoPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    val binding: HeaderItemBinding

    var assetPath: String? = null
    var mediaPlayer: MediaPlayer? = null

    /**
     * Gates pause: the player is paused only while this is true and is actually playing; release
     * resets it to false.
     */
    var shouldPlay: Boolean = false

    /** プレイヤー状態変化通知 host 側で必要に応じて利用する。 */
    var onPlayingChanged: ((Boolean) -> Unit)? = null

    /**
     * Starts true and pause sets it to false; nothing in this class sets it back.
     */
    var isActive: Boolean = true

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_asset_video_player, this, false)
        addView(view)
        // Searches only the inflated layout's descendants; a missing texture view fails at
        // construction with its resource name.
        val textureView = ViewBindings.findChildViewById<TextureView>(view, R.id.assetVideoTexture)
        if (textureView == null) {
            val resourceName = view.resources.getResourceName(R.id.assetVideoTexture)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = HeaderItemBinding(view as FrameLayout, textureView, 3)
        textureView.surfaceTextureListener = VideoSurfaceListener(this)
    }

    /** アセットを設定して再生を開始する。 */
    fun setAsset(path: String) {
        // Setting the same path again returns early so the running player is kept; a new path
        // releases the old player first, because startPlayback refuses to run while one exists.
        if (assetPath == path) return
        assetPath = path
        release()
        startPlayback()
    }

    /** 再生中であれば一時停止する。 */
    fun pause() {
        isActive = false
        mediaPlayer?.takeIf { shouldPlay && it.isPlaying }?.pause()
        onPlayingChanged?.invoke(false)
    }

    fun startPlayback() {
        // Each early return leaves playback unstarted: no path, no surface texture yet, or a
        // player already created.
        val path = assetPath ?: return
        val texture = binding.textureView.surfaceTexture ?: return
        if (mediaPlayer != null) return
        // openFd yields a descriptor plus the asset's offset and length inside the package, which
        // is why setDataSource takes all three; it throws if the asset is missing or stored
        // compressed.
        val fd = context.assets.openFd(path)
        val surface = Surface(texture)
        val player = MediaPlayer().apply {
            setSurface(surface)
            isLooping = true
            setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            setOnPreparedListener(VideoPreparedListener(this@AssetVideoPlayerView))
            setOnVideoSizeChangedListener(VideoSizeListener(this@AssetVideoPlayerView))
            setOnErrorListener(PlaybackErrorListener(this@AssetVideoPlayerView))
            // prepareAsync returns at once, and readiness arrives later through the prepared
            // listener.
            prepareAsync()
        }
        mediaPlayer = player
        surface.release()
        fd.close()
    }

    fun release() {
        // stop is wrapped because MediaPlayer throws IllegalStateException when stopped in some
        // states, such as before preparation finishes; release still runs afterwards.
        runCatching { mediaPlayer?.stop() }
        mediaPlayer?.release()
        mediaPlayer = null
        shouldPlay = false
        onPlayingChanged?.invoke(false)
    }

    /**
     * 動画本体の比率を維持しつつ、View の幅/高さに収まるようスケールを
     * 計算して TextureView の matrix を更新する。
     */
    fun updateVideoTransform(videoWidth: Int, videoHeight: Int) {
        // Non-positive sizes are ignored, which also avoids dividing by a zero height.
        if (videoWidth <= 0 || videoHeight <= 0) return
        val viewWidth = binding.textureView.width
        val viewHeight = binding.textureView.height
        if (viewWidth == 0 || viewHeight == 0) {
            // Before layout the view has no size, so the call is retried later on the UI thread
            // and repeats until both dimensions are non-zero.
            binding.textureView.post { updateVideoTransform(videoWidth, videoHeight) }
            return
        }
        val videoRatio = videoWidth.toFloat() / videoHeight
        val viewRatio = viewWidth.toFloat() / viewHeight
        val scaleX: Float
        val scaleY: Float
        // Example: a 1920x1080 video (ratio 1.78) in a 1000x1000 view (ratio 1.0) gives scaleX 1
        // and scaleY 0.5625, so the content shrinks to 1000x562.5.
        if (videoRatio > viewRatio) {
            // 動画が View より横長 → 縦方向を縮める
            scaleX = 1f
            scaleY = viewRatio / videoRatio
        } else {
            // 動画が View より縦長 → 横方向を縮める
            scaleY = 1f
            scaleX = videoRatio / viewRatio
        }
        val matrix = Matrix()
        // Scaling about the view's centre leaves equal empty bands on both sides.
        matrix.setScale(scaleX, scaleY, viewWidth / 2f, viewHeight / 2f)
        binding.textureView.setTransform(matrix)
    }

    override fun onDetachedFromWindow() {
        // Releasing on detach frees the player's native resources when the view leaves the window.
        release()
        super.onDetachedFromWindow()
    }
}
