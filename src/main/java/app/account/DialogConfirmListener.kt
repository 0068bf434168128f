/*
 * Handles the positive button of the delete confirmation. It clears the old error, disables the
 * code dialog's confirm button and shows loading text, then runs deleteAccount in the controller's
 * coroutine scope.
 */
package app.account

import ai.galdenix.agentclaw.R
import android.content.DialogInterface
import android.widget.Button
import kotlinx.coroutines.launch

class DialogConfirmListener(val controller: AccountController, val phone: String, val code: String, val dialog: androidx.appcompat.app.AlertDialog, val button: Button, val errorSetter: EmailErrorSetter) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        errorSetter.invoke(null)
        // While the request runs, the disabled button can't open another confirmation.
        button.isEnabled = false
        button.text = controller.context.getString(R.string.account_delete_confirm_loading)
        controller.scope.launch {
            deleteAccount(phone, code, controller, dialog, button, errorSetter)
        }
    }
}
