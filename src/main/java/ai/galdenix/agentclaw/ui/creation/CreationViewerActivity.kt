package ai.galdenix.agentclaw.ui.creation

import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.annotation.SuppressLint
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import app.auth.DeferredTask
import app.binding.ActivityCreationViewerBinding
import app.creation.gesture.ViewerGestureListener
import creation.gallery.CreationMedia
import creation.gallery.MediaImageLoader
import creation.gallery.MediaType
import creation.gallery.PinchZoomListener
import creation.gallery.ViewerClickListener
import creation.gallery.ViewerUpdateCallback

/**
 * Shows one gallery entry full screen: an image with pinch zoom (1x-5x), or a looping video with
 * play/pause, double-tap zoom and pan. Its button hands the entry's media type back to the gallery
 * (extra creation_media_type).
 */
class CreationViewerActivity : BaseBindingActivity<ActivityCreationViewerBinding>(ActivityCreationViewerBinding::inflate) {
    lateinit var media: CreationMedia

    /** The zoom of the shown image or video, kept within 1-5. */
    var zoomScale = 1f
    var offsetX = 0f
    var offsetY = 0f

    override fun initData() {
        val type = runCatching { MediaType.valueOf(intent.getStringExtra(EXTRA_MEDIA_TYPE).orEmpty()) }
            .getOrDefault(MediaType.IMAGE)
        media = CreationMedia(intent.getStringExtra(EXTRA_ASSET_PATH).orEmpty(), type)
    }

    override fun initView() {
        if (media.type == MediaType.VIDEO) {
            binding.photoView.visibility = View.GONE
            binding.progressBar.visibility = View.GONE
            binding.videoPlayer.onPlayingChanged = ViewerUpdateCallback(this, 0)
            binding.videoPlayer.setAsset(media.assetPath)
            return
        }
        binding.videoPlayer.visibility = View.GONE
        binding.playButton.visibility = View.GONE
        val key = "viewer:${media.assetPath}"
        val cached = MediaImageLoader.bitmapCache.get(key)
        if (cached != null) {
            ViewerUpdateCallback(this, 1).invoke(cached)
        } else {
            MediaImageLoader.executor.execute(DeferredTask(7, this, key, media.assetPath, ViewerUpdateCallback(this, 1)))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initEvent() {
        binding.closeButton.setOnClickListener(ViewerClickListener(this, 0))
        binding.playButton.setOnClickListener(ViewerClickListener(this, 1))
        binding.useButton.setOnClickListener(ViewerClickListener(this, 2))
        val pinch = ScaleGestureDetector(this, PinchZoomListener(this))
        // Videos also take taps (play/pause), double taps and pans.
        val gestures = if (media.type == MediaType.VIDEO) GestureDetector(this, ViewerGestureListener(this, 1)) else null
        binding.mediaFrame.setOnTouchListener { _, event ->
            pinch.onTouchEvent(event)
            gestures?.onTouchEvent(event)
            true
        }
    }

    /** Applies a new [zoomScale]; at 1x the view is centred again. */
    fun updateZoom() {
        if (zoomScale <= 1f) {
            offsetX = 0f
            offsetY = 0f
        }
        applyTransform()
    }

    /** Moves and scales the shown image or video by [zoomScale], [offsetX] and [offsetY]. */
    fun applyTransform() {
        val view = if (media.type == MediaType.VIDEO) binding.videoPlayer else binding.photoView
        view.scaleX = zoomScale
        view.scaleY = zoomScale
        view.translationX = offsetX
        view.translationY = offsetY
    }

    override fun onPause() {
        super.onPause()
        binding.videoPlayer.pause()
    }

    override fun onDestroy() {
        binding.videoPlayer.release()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ASSET_PATH = "creation_asset_path"
        const val EXTRA_MEDIA_TYPE = "creation_media_type"
    }
}
