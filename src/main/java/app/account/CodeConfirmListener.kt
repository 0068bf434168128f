/*
 * Checks that the code typed into the account dialog has six digits. If it does, a second
 * confirmation dialog opens, and its positive button passes the phone, code, code dialog, confirm
 * button and an error setter to DialogConfirmListener.
 */
package app.account

import ai.galdenix.agentclaw.R
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

class CodeConfirmListener(val confirmButton: Button?, val codeInput: EditText, val hintView: TextView, val dialog: AlertDialog, val controller: AccountController, val phone: String) : View.OnClickListener {
    override fun onClick(view: View) {
        // A null text becomes an empty string, which fails the check below, and trimming lets an
        // entry such as " 123456 " pass.
        val code = codeInput.text?.toString()?.trim() ?: ""
        // The code must be exactly six characters and each one must satisfy Character.isDigit, so
        // "12345" or "12a456" only show the invalid-code hint.
        if (code.length != 6 || !code.all { Character.isDigit(it) }) {
            AccountController.showError(hintView, controller.context.getString(R.string.account_code_invalid))
        } else {
            val button = confirmButton!!
            // The confirmation step writes its errors to the same hint view that the format check
            // uses here.
            val errorSetter = EmailErrorSetter(hintView)

            val builder = AlertDialog.Builder(controller.context)
            builder.setTitle(R.string.account_delete_confirm_title)
            builder.setMessage(R.string.account_delete_confirm_message)
            // Cancel has no listener, so declining only closes this confirmation and leaves the
            // code dialog as it was.
            builder.setNegativeButton(R.string.account_delete_cancel, null)
            builder.setPositiveButton(R.string.account_delete_confirm_button, DialogConfirmListener(controller, phone, code, dialog, button, errorSetter))
            builder.show()
        }
    }
}
