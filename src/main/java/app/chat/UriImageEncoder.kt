/*
 * Reads an image from a content Uri, shrinks it to fit within 1024 px, and returns it as JPEG at
 * quality 85 in unwrapped Base64. A missing stream, an undecodable image or any thrown error gives
 * null.
 */
package app.chat

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope

internal class UriImageEncoder(private val scope: CoroutineScope, private val fragment: ChatFragment, private val uri: Uri) {
    fun encode(): String? = runCatching {
        val stream = fragment.requireContext().contentResolver.openInputStream(uri) ?: return@runCatching null
        var bitmap = BitmapFactory.decodeStream(stream)
        stream.close()
        if (bitmap == null) {
            return@runCatching null
        }
        // Downscale so that neither side exceeds 1024 px.
        if (bitmap.width > 1024 || bitmap.height > 1024) {
            // The smaller ratio keeps the aspect ratio: 2048x1536 gives min(0.5, 0.667) = 0.5, so
            // 1024x768.
            val scale = minOf(1024f / bitmap.width, 1024f / bitmap.height)
            val width = (bitmap.width * scale).toInt()
            val height = (bitmap.height * scale).toInt()
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        }
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, output)
        // NO_WRAP omits line breaks, giving one single-line string.
        Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP)
    }.getOrNull()
}
