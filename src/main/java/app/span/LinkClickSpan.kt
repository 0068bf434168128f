package app.span

import android.text.style.ClickableSpan
import android.view.View

/** A clickable span that hands the click to [action]. */
class LinkClickSpan(private val action: (View) -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = action(widget)
}
