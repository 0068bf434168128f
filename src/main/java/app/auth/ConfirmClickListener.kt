/*
 * Handles a button click in one of three ways chosen by mode, and each mode casts the untyped
 * fields to its own types. Mode 0 checks a consent flag and a normalized phone number on the shell
 * login form before it launches a phone login coroutine. Mode 1 checks phone and code lengths on
 * the VIP screen before it runs a login task. Any other mode dispatches a chat session action by
 * the ordinal of an ActionKind.
 */
package app.auth

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.VipActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.account.LoginTask
import app.account.run
import app.binding.LoginFormViews
import chat.ActionKind
import chat.ChatSessionItem
import chat.SessionViewHolder
import kotlin.NoWhenBranchMatchedException
import kotlin.jvm.internal.Ref
import kotlin.text.Regex
import kotlinx.coroutines.launch

class ConfirmClickListener(
    val primary: Any?,
    val secondary: Any?,
    val host: Any?,
    val target: Any?,
    val extra: Any?,
    val mode: Int,
) : View.OnClickListener {

    /**
     * Fills the mode 0 slots: the agreement flag becomes primary, the logged-in flag secondary,
     * the form views target and the dialog extra. onClick casts each slot back to these types, so
     * the order here must match.
     */
    constructor(
        agreed: Ref.BooleanRef,
        host: ShellActivity,
        views: LoginFormViews,
        loggedIn: Ref.BooleanRef,
        dialog: Dialog,
    ) : this(agreed, loggedIn, host, views, dialog, 0)

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val checked = (primary as Ref.BooleanRef).element
                val activity = host as ShellActivity
                // Without consent only a toast shows, and the phone field and its error label are
                // left untouched.
                if (!checked) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.shell_login_agree_first),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val views = target as LoginFormViews
                    val rawPhone = views.phoneInput.text?.toString().orEmpty()
                    val phone = ShellActivity.normalizePhone(rawPhone)
                    // Mainland mobile number: 11 digits, starting with 1 and a 3-9 second digit
                    val validPhone = Regex("^1[3-9]\\d{9}$").matches(phone)
                    // For example, 13812345678 passes, while 12812345678 fails on its second digit
                    // and only shows the error label.
                    if (!validPhone) {
                        views.phoneError.visibility = View.VISIBLE
                    } else {
                        views.phoneError.visibility = View.GONE
                        // The task runs in the activity's lifecycle scope, so it is cancelled with
                        // that lifecycle.
                        activity.lifecycleScope.launch(
                            block = PhoneLoginTask(
                                secondary as Ref.BooleanRef,
                                views,
                                activity,
                                phone,
                                extra as Dialog
                            )
                        )
                    }
                }
            }
            1 -> {
                val phone = (primary as EditText).text?.toString()?.trim().orEmpty()
                val code = (secondary as EditText).text?.toString()?.trim().orEmpty()
                val activity = host as VipActivity
                when {
                    // Phone is checked before code, so if both are wrong only the phone toast
                    // appears. Only trimmed lengths are checked here, so a 10-character phone
                    // stops at this branch.
                    phone.length != 11 ->
                        Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                    code.length != 6 ->
                        Toast.makeText(activity, "请输入6位验证码", Toast.LENGTH_SHORT).show()
                    else ->
                        activity.scope.launch {
                            LoginTask(
                                phone,
                                code,
                                target as androidx.appcompat.app.AlertDialog,
                                extra as Function0<Unit>,
                                activity
                            ).run()
                        }
                }
            }
            else -> {
                val ordinal = (primary as ActionKind).ordinal
                val item = host as ChatSessionItem
                // Ordinal 0 hands the item to an optional callback. Ordinal 1 hands it, with the
                // holder's action button, to an optional menu action. A null callback or action
                // means the click does nothing, and any other ordinal throws.
                when (ordinal) {
                    0 -> {
                        val callback = secondary as Function1<ChatSessionItem, Unit>?
                        callback?.invoke(item)
                    }
                    1 -> {
                        val menuAction = target as SessionMenuAction?
                        if (menuAction != null) {
                            val actionButton = (extra as SessionViewHolder).binding.actionButton as ImageButton
                            menuAction.invoke(item, actionButton)
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }

}
