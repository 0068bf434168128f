/*
 * Looks for a file of the given name already saved in the AgentClaw downloads folder, returning it
 * with downloadedNow false, or null when absent. On API 29 and up it queries MediaStore; below
 * that it checks the public Downloads directory on disk.
 */
package app.chat

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

internal class ExistingDownloadFinder(private val fileName: String, private val context: Context, private val mimeType: String) {
    fun find(): DownloadedGeneratedFile? = if (Build.VERSION.SDK_INT >= 29) {
        val selection = "${MediaStore.Downloads.DISPLAY_NAME}=? AND ${MediaStore.Downloads.RELATIVE_PATH}=?"
        val selectionArgs = arrayOf(fileName, Environment.DIRECTORY_DOWNLOADS + "/AgentClaw/")
        // Matches display name and relative path exactly, trailing slash included; only the first
        // matching row is used, and a null cursor makes the whole result null.
        context.contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Downloads._ID), selection, selectionArgs, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID))
                val uri = Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id.toString()).toString()
                // The returned location is a content Uri string here, but an absolute file path on
                // older APIs.
                DownloadedGeneratedFile(uri, mimeType, downloadedNow = false)
            } else {
                null
            }
        }
    } else {
        val directory = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AgentClaw")
        val file = File(directory, fileName)
        // A zero-length file counts as missing.
        if (file.exists() && file.length() > 0) DownloadedGeneratedFile(file.absolutePath, mimeType, downloadedNow = false) else null
    }
}
