/*
 * Popup menu with a single entry, built in code as a padded TextView showing the session-delete
 * string on a white background. Tapping the entry first dismisses the popup and then runs
 * actionListener if one is set; show opens it below the given anchor.
 */
package app.auth

import ai.galdenix.agentclaw.R
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

// the "more" menu of a chat session row
class SessionPopupWindow(context: Context, width: Int, height: Int, focusable: Boolean) :
    PopupWindow(width, height) {
    // runs when the menu's delete entry is tapped
    var actionListener: (() -> Unit)? = null

    init {
        isFocusable = focusable
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Converts 12 dp to pixels; at density 2.0 this is 24 px on each side.
        val padding = (12 * context.resources.displayMetrics.density).toInt()
        contentView = TextView(context).apply {
            setText(R.string.shell_session_delete)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                dismiss()
                actionListener?.invoke()
            }
        }
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
