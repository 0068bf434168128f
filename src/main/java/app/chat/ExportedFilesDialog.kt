/*
 * Shows a dialog that lists files exported to an app-named subfolder of the public Downloads
 * directory, and lets the user open or share each one. onCreateView binds the layout by looking up
 * the close button, the empty-state layout and the RecyclerView, and throws with the resource name
 * of the first view it cannot find. onViewCreated builds the file list and switches between the
 * list and the empty state. onDestroyView drops the binding. On Android 10 and later the files
 * come from a MediaStore Downloads query, and on older releases from a direct directory listing
 * exposed through FileProvider; each becomes an ExportedFileItem whose content URI is granted for
 * reading when it is previewed or shared.
 */
package app.chat

import ai.galdenix.agentclaw.R
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.MimeTypeMap
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.CardItemBinding
import app.chat.util.ItemComparator
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.Locale

class ExportedFilesDialog : DialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; onViewCreated dereferences it with !!,
     * so it relies on onCreateView having succeeded.
     */
    var binding: CardItemBinding? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The no-title feature has to be requested before the dialog's content is set, so it is
        // done right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.dialog_exported_files, container, false)
        // missingId is advanced before each lookup, so when a lookup returns null it names exactly
        // the view that was not found.
        var missingId = R.id.exportedFilesClose
        val closeButton = ViewBindings.findChildViewById<ImageButton>(view, R.id.exportedFilesClose)
        if (closeButton != null) {
            missingId = R.id.exportedFilesEmpty
            val emptyLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.exportedFilesEmpty)
            if (emptyLayout != null) {
                missingId = R.id.exportedFilesList
                val fileList = ViewBindings.findChildViewById<RecyclerView>(view, R.id.exportedFilesList)
                if (fileList != null) {
                    // The root must be a LinearLayout; any other root type throws
                    // ClassCastException here.
                    val root = view as LinearLayout
                    binding = CardItemBinding(root, closeButton, fileList, emptyLayout, 0)
                    return root
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releasing the binding lets the view hierarchy be collected while the fragment outlives
        // its view.
        binding = null
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            val screenWidth = resources.displayMetrics.widthPixels
            // Example: a 1080-pixel-wide screen gives 1080 × 0.92 = 993.6, truncated to 993
            // pixels; the height is a fixed 1200 pixels regardless of screen size.
            val dialogWidth = (screenWidth * 0.92).toInt()
            setLayout(dialogWidth, 1200)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = binding!!
        (binding.icon as ImageButton).setOnClickListener { dismiss() }

        val context = requireContext()
        val items: List<ExportedFileItem> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val results = mutableListOf<ExportedFileItem>()
                val collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI
                val projection = arrayOf(
                    MediaStore.Downloads._ID,
                    MediaStore.Downloads.DISPLAY_NAME,
                    MediaStore.Downloads.SIZE,
                    MediaStore.Downloads.DATE_MODIFIED,
                    MediaStore.Downloads.MIME_TYPE,
                    MediaStore.Downloads.RELATIVE_PATH,
                )
                // The two patterns match a RELATIVE_PATH that contains the folder as a middle
                // segment or ends with it, so paths with and without a trailing slash are both
                // found.
                val selection =
                    "(${MediaStore.Downloads.RELATIVE_PATH} LIKE ? OR ${MediaStore.Downloads.RELATIVE_PATH} LIKE ?)"
                val selectionArgs = arrayOf("%/AgentClaw/%", "%/AgentClaw")
                // query can return null, in which case use is skipped and results stays empty;
                // rows arrive newest first because of the DESC sort.
                context.contentResolver.query(
                    collection,
                    projection,
                    selection,
                    selectionArgs,
                    "${MediaStore.Downloads.DATE_MODIFIED} DESC",
                )?.use { cursor ->
                    val idCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID)
                    val nameCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME)
                    val sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.SIZE)
                    val dateCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DATE_MODIFIED)
                    val mimeCol = cursor.getColumnIndexOrThrow(MediaStore.Downloads.MIME_TYPE)
                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idCol)
                        // Each row's content URI is the collection URI with the row id appended.
                        val uri = Uri.withAppendedPath(collection, id.toString())
                        // MediaStore DATE_MODIFIED is in seconds, so it is multiplied by 1000 to
                        // match File.lastModified in the older-release branch. Example: 1700000000
                        // becomes 1700000000000.
                        results += ExportedFileItem(
                            id = id,
                            name = cursor.getString(nameCol) ?: "未知文件",
                            size = cursor.getLong(sizeCol),
                            dateModified = cursor.getLong(dateCol) * 1000L,
                            mimeType = cursor.getString(mimeCol),
                            contentUri = uri,
                        )
                    }
                }
                results
            } else {
                val downloadsDir =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                val agentClawDir = File(downloadsDir, "AgentClaw")
                // A missing folder gives an empty list, and so does a null listFiles result. Each
                // file's URI uses the authority packageName + ".provider", and getUriForFile
                // throws IllegalArgumentException for files outside the provider's configured
                // paths.
                if (!agentClawDir.exists()) {
                    emptyList()
                } else {
                    (agentClawDir.listFiles()?.sortedWith(ItemComparator(1))
                        ?.mapIndexed { _, file ->
                            val uri = FileProvider.getUriForFile(
                                requireContext(),
                                "${requireContext().packageName}.provider",
                                file,
                            )
                            // Without a database row, the id is the file's hash code and the MIME
                            // type is guessed from the file name.
                            ExportedFileItem(
                                id = file.hashCode().toLong(),
                                name = file.name,
                                size = file.length(),
                                dateModified = file.lastModified(),
                                mimeType = mimeTypeFromName(file.name),
                                contentUri = uri,
                            )
                        } ?: emptyList())
                }
            }

        // With no items, the RecyclerView is hidden and the empty-state layout is shown. Otherwise
        // the reverse happens, and only then are the layout manager and adapter set.
        if (items.isEmpty()) {
            (binding.badge as RecyclerView).visibility = android.view.View.GONE
            (binding.divider as LinearLayout).visibility = android.view.View.VISIBLE
        } else {
            (binding.divider as LinearLayout).visibility = android.view.View.GONE
            (binding.badge as RecyclerView).visibility = android.view.View.VISIBLE
            (binding.badge as RecyclerView).layoutManager = LinearLayoutManager(requireContext())
            (binding.badge as RecyclerView).adapter = FileListAdapter(
                items = items,
                onPreview = { item ->
                    runCatching {
                        // runCatching covers building the intent and starting the chooser, so a
                        // failure shows its message in a Snackbar instead of propagating.
                        val intent = Intent(
                            Intent.ACTION_VIEW,
                            item.contentUri,
                        ).apply {
                            // The read grant lets the chosen app open the content URI without its
                            // own storage access.
                            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            if (item.mimeType != null) {
                                // setDataAndType sets both at once because calling setType alone
                                // would clear the data URI. When the MIME type is null, only the
                                // URI is kept.
                                setDataAndType(item.contentUri, item.mimeType)
                            }
                        }
                        startActivity(Intent.createChooser(intent, "打开文件"))
                    }.onFailure { error ->
                        Snackbar.make(binding.root, error.message ?: "打开失败", Snackbar.LENGTH_SHORT)
                            .show()
                    }
                },
                onShare = { item ->
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        putExtra(Intent.EXTRA_STREAM, item.contentUri)
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        type = item.mimeType ?: "*/*"
                    }
                    startActivity(Intent.createChooser(shareIntent, "分享文件"))
                },
            )
        }
    }

    companion object {
        @JvmStatic
        fun mimeTypeFromName(name: String): String? {
            // Takes the text after the last dot, or an empty string if there is no dot, and
            // lowercases it before lookup. Example: "Report.PDF" gives "pdf", which maps to
            // "application/pdf".
            val extension = name.substringAfterLast('.', "").lowercase(Locale.getDefault())
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
    }
}
