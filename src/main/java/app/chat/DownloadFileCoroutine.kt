/*
 * Downloads a URL through the fragment's OkHttp client and saves the bytes with saveToDownloads.
 * On success it returns a DownloadedGeneratedFile marked as downloaded now. It returns null on a
 * non-success status or a missing body, and also when anything throws, in which case the stack
 * trace is logged.
 */
package app.chat

import ai.inmo.core_common.utils.Logger
import android.content.Context
import okhttp3.Request

internal suspend fun downloadFileCoroutine(
    url: String,
    fragment: ChatFragment,
    mimeType: String,
    fileName: String,
    context: Context?,
): DownloadedGeneratedFile? {
    return try {
        val request = Request.Builder().url(url).build()
        // execute() blocks the calling thread, and use closes the response on every exit path.
        fragment.httpClient.value.newCall(request).execute().use requestGuard@{ response ->
            if (!response.isSuccessful) return@requestGuard null
            val body = response.body ?: return@requestGuard null
            val bytes = body.bytes()
            val mimeHeader = response.body?.contentType()?.toString().orEmpty()
            val name = buildFileName(url, mimeType, fileName)
            // The MIME type comes from the header, else from the file name, else from the caller:
            // "image/png; charset=x" gives "image/png".
            val mime = mimeHeader.substringBefore(';').trim().ifBlank { mimeFromName(name) }.ifBlank { mimeType }

            // A null context throws here; the catch below turns that into null.
            val path = saveToDownloads(fragment, context!!, name, bytes, mime)
            DownloadedGeneratedFile(path, mime, downloadedNow = true)
        }
    } catch (e: Throwable) {
        Logger.e(
            "ChatFragment",
            "downloadGeneratedFileToDownloads failed url=$url\n${e.stackTraceToString()}",
        )
        null
    }
}
