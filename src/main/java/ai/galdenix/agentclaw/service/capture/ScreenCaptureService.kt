/*
 * Runs as a short-lived foreground service. It turns the consent result from its start intent into
 * a MediaProjection, mirrors the screen into an ImageReader through a virtual display, and encodes
 * the first frame that arrives into the shared latestCapture field. Everything runs in
 * onStartCommand and in the reader's listener on the main looper. After one frame the display,
 * projection, reader and service are all released. Without a projection the service stops at once
 * and leaves latestCapture as the requester set it.
 */
package ai.galdenix.agentclaw.service.capture

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.io.ByteArrayOutputStream

/**
 * Takes one frame of the screen through MediaProjection (granted by ScreenCaptureRequestActivity)
 * and leaves it in [latestCapture] as Base64 PNG.
 */
class ScreenCaptureService : Service() {
    override fun onBind(intent: Intent?) = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val manager = getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= 26) {
            manager?.createNotificationChannel(NotificationChannel("screen_capture", "Screen capture", NotificationManager.IMPORTANCE_LOW))
        }
        val notification = Notification.Builder(this, "screen_capture")
            .setSmallIcon(android.R.drawable.ic_menu_camera).setContentTitle("Capturing screen").build()
        // The service has to be in the foreground with the media projection type before
        // getMediaProjection is called on Android 10 and later, so this comes first.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(1, notification)
        }
        // A missing result code falls back to 0. Missing data leaves projection null.
        val data = intent?.getParcelableExtra(EXTRA_DATA, Intent::class.java)
        val projection = data?.let {
            getSystemService(MediaProjectionManager::class.java)
                ?.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, 0), it)
        }
        if (projection == null) finish() else capture(projection)
        return START_NOT_STICKY
    }

    private fun capture(projection: MediaProjection) {
        val handler = Handler(Looper.getMainLooper())
        val metrics = resources.displayMetrics
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        // RGBA_8888 has the same byte layout that an ARGB_8888 bitmap copies from a buffer.
        val reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2)
        // Recent Android versions need a callback registered on the projection before a virtual
        // display is created. An empty one is enough here.
        projection.registerCallback(object : MediaProjection.Callback() {}, handler)
        val display = projection.createVirtualDisplay(
            "node-capture", width, height, metrics.densityDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.surface, null, handler,
        )
        reader.setOnImageAvailableListener({ source ->
            source.acquireLatestImage()?.use { image ->
                val plane = image.planes[0]
                // Rows can be padded, so the bitmap is as wide as a full row. For example, a
                // rowStride of 4352 bytes with a pixelStride of 4 gives 1088 pixels, and the crop
                // below trims that to the 1080-pixel screen width.
                val rowWidth = plane.rowStride / plane.pixelStride
                val bitmap = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888)
                bitmap.copyPixelsFromBuffer(plane.buffer)
                val out = ByteArrayOutputStream()
                Bitmap.createBitmap(bitmap, 0, 0, width, height).compress(Bitmap.CompressFormat.PNG, 100, out)
                latestCapture = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
            }
            // The teardown also runs when acquireLatestImage returns null, so only one frame is
            // ever taken per start.
            display?.release()
            projection.stop()
            source.close()
            finish()
        }, handler)
    }

    /**
     * STOP_FOREGROUND_REMOVE also removes the capture notification.
     */
    private fun finish() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    companion object {
        const val EXTRA_RESULT_CODE = "result_code"
        const val EXTRA_DATA = "data"

        /** The last frame taken, as Base64 PNG; cleared before each request. */
        @Volatile var latestCapture: String? = null
    }
}
