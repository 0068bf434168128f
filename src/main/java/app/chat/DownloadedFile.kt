/*
 * Result of a download: the stored location, its MIME type, and whether it was fetched now.
 */
package app.chat

public data class DownloadedGeneratedFile(
    val uriOrPath: String,
    val mimeType: String,
    val downloadedNow: Boolean,
)
