/*
 * Holds one exported file's metadata and the content Uri used to open or share it.
 */
package app.chat

import android.net.Uri

data class ExportedFileItem(
    val id: Long,
    val name: String,
    val size: Long,
    val dateModified: Long,
    val mimeType: String?,
    val contentUri: Uri
)
