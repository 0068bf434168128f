/*
 * One listener class serves three screens. Each public constructor fixes kind and packs its
 * arguments into four untyped fields, which onClick casts back. Code requests and phone sends run
 * in a coroutine scope, while the code submission runs a DeferredTask on the controller's
 * executor.
 */
package app.account

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.VipActivity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import app.auth.DeferredTask
import app.util.KeyboardUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/** Shared click handler: [kind] 0 requests a code, 1 submits the skill import, 2 submits the VIP phone number. */
class VerifyClickListener private constructor(val kind: Int, val state: Any?, val input: Any?, val view: View, val host: Any?) : View.OnClickListener {
        /**
         * The fields hold different things per kind. state is the controller for kinds 0 and 1, or
         * the sending flag for kind 2. input is the target string, code input or phone input. view
         * is the button or popup root. host is the error view, popup or activity.
         */
        constructor(codeInput: EditText?, controller: AccountController, root: View, popup: PopupWindow): this(1, controller, codeInput, root, popup)
        constructor(controller: AccountController, target: String, button: Button, errorView: TextView): this(0, controller, target, button, errorView)
        constructor(sending: Ref.BooleanRef, phoneInput: EditText, activity: VipActivity, button: Button): this(2, sending, phoneInput, button, activity)

        override fun onClick(view: View) {
            when (this.kind) {
                0 -> {
                    val errorSetter = PhoneErrorSetter(this.host as TextView)
                    val controller = this.state as AccountController
                    // The old error is cleared and the button is disabled with loading text before
                    // requestCode is launched, so a second tap can't start another request.
                    errorSetter.invoke(null)
                    val button = this.view as Button
                    button.isEnabled = false
                    button.text = controller.context.getString(R.string.account_email_verify_loading)
                    val target = this.input as String
                    controller.scope.launch {
                        requestCode(target, controller, button, errorSetter)
                    }
                }
                1 -> {
                    val codeInput = this.input as EditText?
                    val code = codeInput?.text?.toString()?.trim() ?: ""
                    val controller = this.state as AccountController
                    if (code.isBlank()) {
                        Toast.makeText(controller.context, controller.context.getString(R.string.account_delete_input_required), Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (codeInput != null) {
                        KeyboardUtils.hideKeyboard(codeInput)
                    }
                    // The confirm view is found inside the popup root and switched to loading
                    // before the task is queued.
                    val confirmView = this.view.findViewById<TextView>(R.id.confirm)!!
                    controller.setButtonLoading(confirmView, true)
                    Toast.makeText(controller.context, controller.context.getString(R.string.account_delete_submitting), Toast.LENGTH_SHORT).show()
                    // The import runs on the controller's executor, not in its coroutine scope.
                    val task = DeferredTask(controller, code, confirmView, this.host as PopupWindow, 3)
                    controller.executor.execute(task)
                }
                2 -> {
                    val sending = this.state as Ref.BooleanRef
                    // The flag is set before the launch and checked here, so taps while a send is
                    // pending return without effect.
                    if (sending.element) return
                    val phone = (this.input as EditText).text?.toString()?.trim() ?: ""
                    val activity = this.host as VipActivity
                    // Only the trimmed length is checked: any 11-character entry passes, and
                    // anything else shows a fixed toast.
                    if (phone.length != 11) {
                        Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
                        return
                    }
                    sending.element = true
                    val button = this.view as Button
                    activity.scope.launch {
                        SendCodeTask(phone, activity, button, sending).run()
                    }
                }
            }
        }
    }
