/*
 * Saves a message's file and shows a toast on failure or on a fresh save, then posts its preview
 * to the host view after 300 ms.
 */
package app.chat

import ai.galdenix.agentclaw.R
import android.widget.Toast

internal class SaveAndNotify(private val fragment: ChatFragment, private val message: String) {
    val run = suspend {
        val file = fragment.saveFile(message)
        if (file == null) {
            Toast.makeText(fragment.requireContext(), R.string.chat_save_failed, Toast.LENGTH_SHORT).show()
        } else if (file.downloadedNow) {
            Toast.makeText(fragment.requireContext(), R.string.chat_save_done, Toast.LENGTH_SHORT).show()
        }
        // When downloadedNow is false, no toast appears, yet the preview is still posted.
        file?.let {
            val view = fragment.binding.hostView
            view.postDelayed(PreviewRunnable(fragment, it, 1), 300)
        }
    }
}
