/*
 * Shows a short text label in a popup just below an anchor view, reusing one TextView and one
 * PopupWindow across calls. show sets the text, measures the label, then moves the popup if it is
 * already open or opens it otherwise; dismiss closes it.
 */
package app.auth

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

// a small tooltip popup shown under a hovered view
class TooltipPopup(activity: Activity) {
    private val density = activity.resources.displayMetrics.density
    private val label = TextView(activity).apply {
        setTextColor(Color.WHITE)
        textSize = 12f
        val horizontalPadding = (8 * density).toInt()
        val verticalPadding = (4 * density).toInt()
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        background = GradientDrawable().apply {
            setColor(0xE6333333.toInt())
            cornerRadius = 6 * density
        }
    }
    private val popup = PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false).apply {
        // The popup takes no touches, so taps go to the views beneath it.
        isTouchable = false
    }

    // gravity CENTER centres the tooltip under the anchor; yOffset moves it down (default 4dp)
    fun show(anchor: View, text: String, gravity: Int, yOffset: Int?) {
        label.text = text
        label.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // For a 100 px anchor and a 60 px label, x is 20; any other gravity leaves the label flush
        // with the anchor's left edge.
        val x = if (gravity == Gravity.CENTER) (anchor.width - label.measuredWidth) / 2 else 0
        val y = yOffset ?: (4 * density).toInt()
        if (popup.isShowing) {
            popup.update(anchor, x, y, -1, -1)
        } else {
            popup.showAsDropDown(anchor, x, y)
        }
    }

    fun dismiss() {
        popup.dismiss()
    }
}
