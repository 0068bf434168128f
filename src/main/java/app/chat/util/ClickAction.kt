package app.chat.util

import android.view.View

/** A click that does nothing: set on a popup's content so taps on it do not reach the backdrop. */
class ClickAction(val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {}
}
