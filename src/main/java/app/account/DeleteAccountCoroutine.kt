/*
 * Calls removeAccount. On success it clears the stored login state, shows a toast, closes the
 * dialog and refreshes the host. On failure it re-enables the button and reports the message.
 */
package app.account

import android.widget.Button
import android.widget.Toast
import ai.galdenix.agentclaw.R
import androidx.appcompat.app.AlertDialog
import app.di.AppContainer

internal suspend fun deleteAccount(
    phone: String,
    code: String,
    host: AccountController,
    dialog: AlertDialog,
    button: Button,
    errorSetter: (String) -> Unit
) {
    val result = AppContainer.apiClient().removeAccount(phone, code)
    // The two stored keys are cleared before refresh, so the refreshed view sees the user as
    // logged out.
    if (result.isSuccess) {
        AppContainer.mmkv.encode("is_logged_in", false)
        AppContainer.mmkv.removeValueForKey("user_phone")
        Toast.makeText(host.context, host.context.getString(R.string.account_delete_success), Toast.LENGTH_SHORT).show()
        dialog.dismiss()
        host.refresh()
    }
    // A Result is either a success or a failure, so only one of these branches runs.
    result.exceptionOrNull()?.let {
        button.isEnabled = true
        button.text = host.context.getString(R.string.account_delete_send_code)
        errorSetter(it.message ?: host.context.getString(R.string.account_delete_error))
    }
}
