package app.chat

import ai.galdenix.agentclaw.ui.web.WebDashboardActivity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.widget.Toast
import java.util.Locale

class FileActionHandler(
    private val fragment: ExportedFilesDialog,
    private val mode: Int
) : (ExportedFileItem) -> Unit {
    override fun invoke(item: ExportedFileItem) {
        if (mode == 0) {
            open(item)
        } else {
            share(item)
        }
    }

    private fun open(item: ExportedFileItem) {
        val displayName = item.name
        val mimeType = item.mimeType ?: ExportedFilesDialog.mimeTypeFromName(displayName) ?: "*/*"
        val uri = item.contentUri

        // Either test is enough, so "Report.HTML" with a null MIME type also takes the HTML path.
        if (mimeType == "text/html" || displayName.lowercase(Locale.getDefault()).endsWith(".html")) {
            val htmlIntent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(uri, "text/html")
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // runCatching absorbs the failure when no app handles the intent, so control goes on
            // to read the content instead.
            if (runCatching { fragment.startActivity(htmlIntent) }.isSuccess) {
                return
            }
            // 没有外部应用可打开时，读取 HTML 内容交给内置页面展示
            val html = runCatching {
                fragment.requireContext().contentResolver.openInputStream(uri)?.use { input ->
                    input.bufferedReader(Charsets.UTF_8).readText()
                }
            }.getOrNull()
            // If reading threw or gave blank text, control falls through to the generic view
            // intent below, which may end in the toast.
            if (!html.isNullOrBlank()) {
                val dashboardIntent = Intent(fragment.requireContext(), WebDashboardActivity::class.java)
                    .putExtra("html_content", html)
                fragment.startActivity(dashboardIntent)
                return
            }
        }

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, mimeType)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // Only ActivityNotFoundException is caught here; the toast tells the user no app can open
        // the file.
        try {
            fragment.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            Toast.makeText(fragment.requireContext(), "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show()
        }
    }

    private fun share(item: ExportedFileItem) {
        val displayName = item.name
        val mimeType = item.mimeType ?: ExportedFilesDialog.mimeTypeFromName(displayName) ?: "*/*"
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, item.contentUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // The chooser title puts the file's display name after the share label.
        fragment.startActivity(Intent.createChooser(intent, "分享 $displayName"))
    }
}
