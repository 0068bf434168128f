package app.chat

import android.content.ContentValues
import android.content.Context
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File

/** The name a download is saved under: [name] if given, else the URL's last segment, else a dated name. */
internal fun buildFileName(url: String, mimeType: String, name: String): String {
    if (name.isNotBlank()) return name
    val segment = url.substringBefore('?').substringBefore('#').substringAfterLast('/')
    if (segment.contains('.')) return segment
    val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) ?: "bin"
    return "agentclaw_${System.currentTimeMillis()}.$extension"
}

/** The MIME type for [name]'s extension, or "" when it has none known. */
internal fun mimeFromName(name: String): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substringAfterLast('.', "").lowercase()).orEmpty()

/**
 * Writes [bytes] to Downloads/AgentClaw/[name]: through MediaStore from API 29 (returns the content
 * URI), else as a file in the public Downloads folder (returns its path).
 */
internal fun saveToDownloads(fragment: ChatFragment, context: Context, name: String, bytes: ByteArray, mimeType: String): String {
    if (Build.VERSION.SDK_INT >= 29) {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, name)
            put(MediaStore.Downloads.MIME_TYPE, mimeType)
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/AgentClaw/")
            put(MediaStore.Downloads.IS_PENDING, 1)
        }
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            ?: throw IllegalStateException("MediaStore refused $name")
        resolver.openOutputStream(uri)?.use { it.write(bytes) } ?: throw IllegalStateException("Cannot write $uri")
        resolver.update(uri, ContentValues().apply { put(MediaStore.Downloads.IS_PENDING, 0) }, null, null)
        return uri.toString()
    }
    val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AgentClaw")
    directory.mkdirs()
    val file = File(directory, name)
    file.writeBytes(bytes)
    return file.absolutePath
}
