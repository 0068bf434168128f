package app.account

import ai.galdenix.agentclaw.VipActivity
import android.widget.Toast
import androidx.appcompat.app.i_2
import app.di.AppContainer
import app.util.AppUtils

suspend fun LoginTask.run() {
    AppContainer.apiClient().putRequest(phone, code)
        .onSuccess { auth ->
            AppContainer.credentials().store.encode("is_logged_in", true)
            AppUtils.saveString(AppContainer.credentials().store, "user_phone", auth.phone)
            // An empty token is not written, so any previously stored token stays in place.
            if (auth.accessToken.isNotEmpty()) {
                AppUtils.saveString(AppContainer.credentials().store, "user_access_token", auth.accessToken)
            }
            // The dialog closes before the caller's callback runs.
            dialog.dismiss()
            onSuccess()
        }
        .onFailure { Toast.makeText(activity, it.message ?: "登录失败", Toast.LENGTH_SHORT).show() }
}

class LoginTask(
    val phone: String,
    val code: String,
    val dialog: i_2,
    val onSuccess: () -> Unit,
    val activity: VipActivity,
)
