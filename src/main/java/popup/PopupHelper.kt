package popup

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Shown once a full-window popup is up: focuses the first text field of [popupView] and opens the
 * soft keyboard for it; [dismiss] closes the keyboard again through [rootView]'s window.
 */
class PopupHelper(private val activity: Activity, private val popupView: View, private val rootView: View) {
    private val inputMethodManager get() = activity.getSystemService(InputMethodManager::class.java)

    fun show() {
        val field = firstEditText(popupView) ?: return
        field.requestFocus()
        inputMethodManager?.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT)
    }

    fun dismiss() {
        inputMethodManager?.hideSoftInputFromWindow(rootView.windowToken, 0)
    }

    private fun firstEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { firstEditText(view.getChildAt(it)) }
        else -> null
    }
}
