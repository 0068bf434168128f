/*
 * Decodes asset images at a reduced sample size and extracts scaled video thumbnails from asset
 * files. Both loaders read straight from the app's assets and throw IOException when an asset
 * cannot be opened. Images are decoded in two passes: first bounds only, then the pixels. Video
 * frames are capped at 720 pixels on each side, using a scaled frame grab where the platform
 * supports it and a full frame resized afterwards elsewhere.
 */
package creation.gallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.Handler
import android.os.Looper
import chat.BitmapLruCache
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object MediaImageLoader {
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * At most three tasks run at once. Further submissions wait in the pool's queue.
     */
    val executor: ExecutorService = Executors.newFixedThreadPool(3)
    val bitmapCache = BitmapLruCache(24576, 1)

    @Throws(IOException::class)
    fun loadSampledBitmap(context: Context, assetPath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        var bitmap: Bitmap? = null
        val boundsOptions = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // The bounds-only decode reads the size and returns no bitmap. It consumes this stream, so
        // the asset is opened a second time below for the real decode.
        context.assets.open(assetPath).use { input ->
            BitmapFactory.decodeStream(input, null, boundsOptions)
        }

        val decodeOptions = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
            val width = boundsOptions.outWidth
            val height = boundsOptions.outHeight
            var sampleSize = 1
            // Largest power-of-two sample size that keeps both sides at or above the requested size
            if (width > 0 && height > 0) {
                while (height / (sampleSize * 2) >= reqHeight && width / (sampleSize * 2) >= reqWidth) {
                    sampleSize *= 2
                }
            }
            inSampleSize = sampleSize
        }

        // decodeStream returns null when the data cannot be decoded, and that null is returned to
        // the caller.
        context.assets.open(assetPath).use { input ->
            bitmap = BitmapFactory.decodeStream(input, null, decodeOptions)
        }
        return bitmap
    }

    @Throws(IOException::class)
    fun loadVideoThumbnail(context: Context, assetPath: String): Bitmap? {
        val retriever = MediaMetadataRetriever()
        return try {
            // openFd works only for assets stored uncompressed in the package. The descriptor's
            // offset and length locate the file inside the package.
            context.assets.openFd(assetPath).use { descriptor ->
                retriever.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)
            }

            val thumbTargetSize = 720
            // getScaledFrameAtTime is available only from API 27 onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                val rawWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                    ?.toIntOrNull() ?: thumbTargetSize
                val rawHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.toIntOrNull() ?: thumbTargetSize
                val rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                    ?.toIntOrNull() ?: 0
                // The stored width and height are pre-rotation, so they are swapped for 90 and 270
                // degrees. Example: 1920x1080 rotated 90 becomes 1080x1920, scale = min(0.667,
                // 0.375, 1) = 0.375, requesting 405x720. Missing sizes fall back to 720, giving
                // scale 1.
                val isRotated = rotation == 90 || rotation == 270
                val logicalWidth = if (isRotated) rawHeight else rawWidth
                val logicalHeight = if (isRotated) rawWidth else rawHeight

                // Fit within the target size without upscaling
                val scale = minOf(
                    thumbTargetSize / logicalWidth.toFloat(),
                    minOf(thumbTargetSize / logicalHeight.toFloat(), 1.0f),
                )
                // Time is in microseconds (0.75 s). CLOSEST_SYNC takes the nearest sync frame,
                // which may differ from that instant. The result may be null.
                retriever.getScaledFrameAtTime(
                    750_000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC,
                    maxOf(1, (logicalWidth * scale).toInt()),
                    maxOf(1, (logicalHeight * scale).toInt()),
                )
            } else {
                val frame = retriever.getFrameAtTime(750_000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                if (frame == null) {
                    null
                } else {
                    val scale = minOf(
                        thumbTargetSize / frame.width.toFloat(),
                        minOf(thumbTargetSize / frame.height.toFloat(), 1.0f),
                    )
                    val scaledWidth = maxOf(1, (frame.width * scale).toInt())
                    val scaledHeight = maxOf(1, (frame.height * scale).toInt())
                    // createScaledBitmap can return the original bitmap when the size is
                    // unchanged, so the frame is recycled only when a new bitmap was made.
                    Bitmap.createScaledBitmap(frame, scaledWidth, scaledHeight, true).also { if (it !== frame) frame.recycle() }
                }
            }
        } finally {
            // Releases the retriever on every path, including when setDataSource or frame
            // extraction throws.
            retriever.release()
        }
    }
}
