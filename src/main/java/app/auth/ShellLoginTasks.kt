package app.auth

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Dialog
import android.widget.Button
import android.widget.Toast
import app.binding.LoginFormViews
import app.di.AppContainer
import app.session.AccountSession
import app.sync.SendLoginCodeLambda
import app.sync.SetPasswordLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// after a code was sent the button counts down 60 s before it can send again
private suspend fun countDown(button: Button) {
    button.isEnabled = false
    for (left in 60 downTo 1) {
        button.text = "${left}s"
        delay(1000)
    }
}

// sends a login code to the phone, then counts down on the button; a failure shows on the form
private suspend fun sendCode(
    phone: String, views: LoginFormViews, activity: ShellActivity, button: Button, onSent: () -> Unit = {},
) {
    withContext(Dispatchers.IO) { SendLoginCodeLambda(AppContainer.apiClient(), phone)() }
        .onSuccess {
            onSent()
            Toast.makeText(activity, activity.getString(R.string.shell_login_code_sent), Toast.LENGTH_SHORT).show()
            countDown(button)
        }
        .onFailure { ShellActivity.showFormError(views, it.message.orEmpty()) }
}

// sends the SMS login code, then counts down on the send button
class SendCodeTask(
    private val phone: String,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val views: LoginFormViews,
    private val activity: ShellActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        jobRef.element = scope.coroutineContext[Job]
        try {
            sendCode(phone, views, activity, views.sendCodeButton) { AccountSession.getInstance().codePhone = phone }
        } finally {
            ShellActivity.resetSendButton(views, activity)
        }
    }
}

// sends the code for a password change to the session phone (AccountSession.currentPhone)
class SendPasswordCodeTask(
    private val phone: String,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val views: LoginFormViews,
    private val activity: ShellActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        jobRef.element = scope.coroutineContext[Job]
        try {
            sendCode(phone, views, activity, views.passwordCodeButton)
        } finally {
            views.passwordCodeButton.isEnabled = true
            views.passwordCodeButton.text = activity.getString(R.string.shell_login_password_code)
        }
    }
}

// sets a new password with the code sent to the phone
class ChangePasswordTask(
    private val phone: String,
    private val code: String,
    private val password: String,
    private val views: LoginFormViews,
    private val activity: ShellActivity,
    private val jobRef: Ref.ObjectRef<Job?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) { SetPasswordLambda(AppContainer.apiClient(), phone, code, password)() }
            .onSuccess {
                jobRef.element?.cancel()
                views.formError.visibility = android.view.View.GONE
                Toast.makeText(activity, activity.getString(R.string.shell_login_password_changed), Toast.LENGTH_SHORT).show()
            }
            .onFailure { ShellActivity.showFormError(views, it.message.orEmpty()) }
    }
}

// signs in with the phone and the SMS code; the account is kept in the one MMKV store
class PhoneLoginTask(
    private val loggedIn: Ref.BooleanRef,
    private val views: LoginFormViews,
    private val activity: ShellActivity,
    private val phone: String,
    private val dialog: Dialog,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val code = views.codeInput.text?.toString()?.trim().orEmpty()
        AppContainer.apiClient().login(phone, code)
            .onSuccess { result ->
                val store = AppContainer.mmkv
                store.encode("is_logged_in", true)
                store.encode("user_phone", phone)
                val token = result.accessToken
                // An empty token leaves any stored one in place.
                if (token.isNotEmpty()) store.encode("user_access_token", token)
                loggedIn.element = true
                Toast.makeText(activity, activity.getString(R.string.shell_login_success), Toast.LENGTH_SHORT).show()
                dialog.dismiss()
            }
            .onFailure { ShellActivity.showFormError(views, it.message.orEmpty()) }
    }
}
