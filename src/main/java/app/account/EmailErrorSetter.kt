/*
 * Adapts AccountController.setError into a function that targets the email error view.
 */
package app.account

import android.widget.TextView

class EmailErrorSetter(private val emailError: TextView) : (String?) -> Unit {
    override fun invoke(message: String?) = AccountController.setError(emailError, message)
}
