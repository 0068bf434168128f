/*
 * Handles the login form's send-code, cancel, password-code and change-password clicks, choosing
 * by a mode fixed at construction. All modes share one job reference: mode 0 passes it to the code
 * sending task, mode 1 cancels and clears whatever job it holds, and the other modes pass it to
 * their tasks. Each launch goes into the activity's lifecycle scope, and only after the inputs
 * pass their checks.
 */
package app.auth

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.binding.LoginFormViews
import app.session.AccountSession
import kotlin.jvm.internal.Ref
import kotlin.text.Regex
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ShellActionListener : View.OnClickListener {
    val mode: Int
    val jobRef: Ref.ObjectRef<Job?>
    val views: LoginFormViews
    val activity: ShellActivity

    /**
     * The constructors differ only in argument order and mode. This one yields mode 1, the one
     * taking the activity first yields mode 0, and the remaining one takes the mode as given.
     */
    constructor(
        jobRef: Ref.ObjectRef<Job?>,
        views: LoginFormViews,
        activity: ShellActivity,
    ) {
        this.mode = 1
        this.jobRef = jobRef
        this.views = views
        this.activity = activity
    }

    constructor(
        views: LoginFormViews,
        activity: ShellActivity,
        jobRef: Ref.ObjectRef<Job?>,
        mode: Int,
    ) {
        this.mode = mode
        this.jobRef = jobRef
        this.views = views
        this.activity = activity
    }

    constructor(
        activity: ShellActivity,
        views: LoginFormViews,
        jobRef: Ref.ObjectRef<Job?>,
    ) {
        this.mode = 0
        this.jobRef = jobRef
        this.views = views
        this.activity = activity
    }

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val rawPhone = views.phoneInput.text?.toString().orEmpty()
                val phone = ShellActivity.normalizePhone(rawPhone)
                // Mainland mobile number: 11 digits, starting with 1 and a 3-9 second digit
                val validPhone = Regex("^1[3-9]\\d{9}$").matches(phone)
                if (!validPhone) {
                    views.phoneError.visibility = View.VISIBLE
                } else {
                    views.phoneError.visibility = View.GONE
                    // The button is disabled and relabeled before launch so repeated taps do not
                    // start a second send. Nothing in this class re-enables it except the cancel
                    // mode's reset.
                    views.sendCodeButton.isEnabled = false
                    views.sendCodeButton.text = activity.getString(R.string.shell_login_sending_code)
                    activity.lifecycleScope.launch(block = SendCodeTask(phone, jobRef, views, activity))
                }
            }
            1 -> {
                // The job is cancelled before the button is reset, and the reference is cleared so
                // it no longer holds that job.
                jobRef.element?.cancel()
                jobRef.element = null
                ShellActivity.resetSendButton(views, activity)
            }
            2 -> {
                val phone = AccountSession.getInstance().currentPhone() ?: ""
                // With no current phone in the session, the click does nothing and the button
                // stays enabled.
                if (phone.isNotEmpty()) {
                    views.passwordCodeButton.isEnabled = false
                    views.passwordCodeButton.text = activity.getString(R.string.shell_login_sending_code)
                    activity.lifecycleScope.launch(block = SendPasswordCodeTask(phone, jobRef, views, activity))
                }
            }
            else -> {
                val phone = AccountSession.getInstance().currentPhone() ?: ""
                val code = views.passwordCodeInput.text?.toString()?.trim() ?: ""
                val password = views.newPasswordInput.text?.toString() ?: ""
                // Only the code is trimmed, and the password is taken as typed. The code is
                // checked first, so code 12345 with password abc shows only the code error.
                if (code.length != 6) {
                    ShellActivity.showFormError(views, activity.getString(R.string.shell_login_code_invalid))
                } else if (password.length < 6) {
                    ShellActivity.showFormError(views, activity.getString(R.string.shell_login_password_too_short))
                } else {
                    activity.lifecycleScope.launch(
                        block = ChangePasswordTask(phone, code, password, views, activity, jobRef)
                    )
                }
            }
        }
    }

}
