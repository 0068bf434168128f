/*
 * Sends the phone and code to the API client's login. On success it saves the session in
 * AppContainer.store, closes the dialog and runs the callback. On failure it shows the error
 * message in a toast.
 */
package app.account

import ai.galdenix.agentclaw.VipActivity
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.di.AppContainer
import app.util.AppUtils

suspend fun LoginTask.run() {
    AppContainer.apiClient().login(phone, code)
        .onSuccess { auth ->
            AppContainer.store.encode("is_logged_in", true)
            AppUtils.storeValue(AppContainer.store, "user_phone", auth.phone)
            // An empty token is not stored, so any value already saved under that key stays in
            // place.
            if (auth.accessToken.isNotEmpty()) {
                AppUtils.storeValue(AppContainer.store, "user_access_token", auth.accessToken)
            }
            dialog.dismiss()
            onSuccess()
        }
        .onFailure { Toast.makeText(activity, it.message ?: "登录失败", Toast.LENGTH_SHORT).show() }
}

class LoginTask(
    val phone: String,
    val code: String,
    val dialog: AlertDialog,
    val onSuccess: () -> Unit,
    val activity: VipActivity,
)
