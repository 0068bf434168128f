package app.account

import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.i_2
import core.AppContainer
import util.AppUtils

internal suspend fun deleteAccount(
    phone: String,
    code: String,
    host: AccountController,
    dialog: i_2,
    button: Button,
    errorSetter: (String) -> Unit
) {
    val result = AppContainer.apiClient().postRequest(phone, code)
    // On success, clear the login flag and stored phone before closing the dialog.
    if (result.isSuccess) {
        AppContainer.settings().storage.encode("is_logged_in", false)
        AppUtils.remove(AppContainer.settings().storage, "user_phone", null)
        Toast.makeText(host.context, host.context.getString(R.string.account_delete_success), Toast.LENGTH_SHORT).show()
        dialog.dismiss()
    }
    // On failure re-enable the button; a null message uses the generic error.
    result.exceptionOrNull()?.let {
        button.isEnabled = true
        button.text = host.context.getString(R.string.account_delete_send_code)
        errorSetter(it.message ?: host.context.getString(R.string.account_delete_error))
    }
}
