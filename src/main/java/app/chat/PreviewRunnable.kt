/*
 * Builds a view intent for a downloaded file and shows an app chooser. A string starting with
 * content: is used as the URI as it is; a plain path is turned into one through the app's
 * FileProvider, and the read grant lets the chosen app open it.
 */
package app.chat

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/** Opens a file just saved from a message; mode 0 is an image, 1 a video. */
internal class PreviewRunnable(
    private val fragment: ChatFragment,
    private val file: DownloadedGeneratedFile,
    private val mode: Int,
) : Runnable {
    override fun run() {
        val context = fragment.context ?: return
        // Any failure, such as a path the provider cannot map, is swallowed and nothing opens.
        runCatching {
            val uri = if (file.uriOrPath.startsWith("content:")) {
                Uri.parse(file.uriOrPath)
            } else {
                FileProvider.getUriForFile(context, "${context.packageName}.provider", File(file.uriOrPath))
            }
            val type = file.mimeType.ifBlank { if (mode == 0) "image/*" else "video/*" }
            val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            fragment.startActivity(Intent.createChooser(intent, null))
        }
    }
}
