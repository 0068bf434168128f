/*
 * Binds a fixed list of exported files to rows. Image files get a thumbnail decoded in the
 * background; other files get a short extension badge. Each row shows the name, a readable size
 * and the modified time, and sends its clicks to the supplied preview and share callbacks.
 * Thumbnails are decoded on a shared two-thread pool and posted back to the view. They are applied
 * only if the view's tag still holds the same Uri, because a recycled holder may have been rebound
 * to another item meanwhile.
 */
package app.chat

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemExportedFileBinding
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

class FileListAdapter(
    private val items: List<ExportedFileItem>,
    private val onPreview: (ExportedFileItem) -> Unit,
    private val onShare: (ExportedFileItem) -> Unit
) : RecyclerView.Adapter<FileViewHolder>() {

    /**
     * One pool per adapter, shared by the decode tasks of every row.
     */
    private val executor = Executors.newFixedThreadPool(2)
    private val imageMimeTypes = setOf("image/png", "image/jpeg", "image/jpg", "image/webp", "image/gif")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val binding = ItemExportedFileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FileViewHolder(binding)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        val item = items[position]
        val binding = holder.binding
        val displayName = item.name
        val normalizedMime = item.mimeType?.lowercase(Locale.US)
        val extension = displayName.substringAfterLast('.', "").uppercase(Locale.getDefault())
        val imageExtensions = setOf("png", "jpg", "jpeg", "webp", "gif")

        // A file counts as an image if either its lowercased MIME type or its extension matches,
        // so "photo.JPG" with a null MIME type gets a thumbnail.
        if (normalizedMime in imageMimeTypes ||
            displayName.substringAfterLast('.', "").lowercase(Locale.US) in imageExtensions
        ) {
            binding.typeBadge.visibility = View.GONE
            binding.fileThumbnail.visibility = View.VISIBLE
            // Clearing first stops a recycled row from showing the previous file's image while the
            // new one loads.
            binding.fileThumbnail.setImageBitmap(null)
            // The tag records which Uri this row now expects, for the staleness check after
            // decoding.
            binding.fileThumbnail.tag = item.contentUri
            executor.execute runnable@{
                runCatching {
                    binding.fileThumbnail.context.contentResolver
                        .openInputStream(item.contentUri)
                        ?.use { input ->
                            BitmapFactory.decodeStream(input)
                        }
                }.onSuccess { bitmap ->
                    binding.fileThumbnail.post {
                        // The decode may finish after the holder was rebound, so a bitmap for an
                        // older Uri is dropped.
                        if (binding.fileThumbnail.tag == item.contentUri) {
                            binding.fileThumbnail.setImageBitmap(bitmap)
                        }
                    }
                }
            }
        } else {
            binding.typeBadge.visibility = View.VISIBLE
            binding.fileThumbnail.visibility = View.GONE
            // Shows at most four characters of the extension: "archive.tar.gz" gives "GZ",
            // "data.jsonld" gives "JSON", and a name with no dot gives "FILE".
            binding.typeBadge.text = extension.take(4).ifEmpty { "FILE" }
        }

        binding.fileName.text = displayName
        val sizeText = if (item.size <= 0L) {
            "0 B"
        } else {
            val units = arrayOf("B", "KB", "MB", "GB")
            val size = item.size.toDouble()
            // The index is the whole part of log base 1024 of the size. For 1536 bytes, log gives
            // about 1.06, so the index is 1 and the label is 1536/1024 = "1.5 KB". For 5,000,000
            // bytes the index is 2, giving "4.8 MB".
            val unitIndex = (Math.log10(size) / Math.log10(1024.0)).toInt()
            "${DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, unitIndex.toDouble()))} ${units[unitIndex]}"
        }
        // dateModified is read as epoch milliseconds and shown as month-day and time, without a
        // year.
        val dateText = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(item.dateModified))
        binding.fileMeta.text = "$sizeText  ·  $dateText"

        // The preview button and a tap on the whole row do the same thing.
        binding.previewAction.setOnClickListener { onPreview(item) }
        binding.shareAction.setOnClickListener { onShare(item) }
        binding.root.setOnClickListener { onPreview(item) }
    }

    override fun getItemCount(): Int = items.size
}
