/*
 * Downloads the file for a message and shows a toast on failure or on a fresh download, then
 * schedules its preview on the host view 300 ms later.
 */
package app.chat

import ai.galdenix.agentclaw.R
import android.widget.Toast

internal class DownloadAndNotify(private val fragment: ChatFragment, private val message: String) {
    val run = suspend {
        val file = fragment.downloadFile(message)
        if (file == null) {
            Toast.makeText(fragment.requireContext(), R.string.chat_download_failed, Toast.LENGTH_SHORT).show()
        } else if (file.downloadedNow) {
            Toast.makeText(fragment.requireContext(), R.string.chat_download_done, Toast.LENGTH_SHORT).show()
        }
        file?.let {
            val view = fragment.binding.hostView
            view.postDelayed(PreviewRunnable(fragment, it, 0), 300)
        }
    }
}
