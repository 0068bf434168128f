/*
 * Same adapter as for email, bound to the phone error view.
 */
package app.account

import android.widget.TextView

class PhoneErrorSetter(private val phoneError: TextView) : (String?) -> Unit {
    override fun invoke(message: String?) = AccountController.setError(phoneError, message)
}
