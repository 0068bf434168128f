// Stand-in for the private base library ai.inmo.core_common (not served by any registry):
// only the members this app calls, written from its callers.
package ai.inmo.core_common.ui.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/** The library's title-and-message dialogs. */
object CommonMessageDialog {
    /**
     * A confirm dialog: the confirm button calls [onResult] with true, the cancel button only
     * closes it. [cancelable] also allows back and outside taps to close it.
     */
    @JvmStatic
    fun createMessageConfirm(
        context: Context,
        title: String,
        message: String,
        confirm: String,
        cancel: String,
        cancelable: Boolean,
        onResult: (Boolean) -> Any?,
    ): AlertDialog = AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(confirm) { _, _ -> onResult(true) }
        .setNegativeButton(cancel, null)
        .setCancelable(cancelable)
        .create()
}
