/*
 * Applies window insets as bottom padding on a view and, while the keyboard is visible, scrolls
 * the chat fragment to the bottom; the same class also serves as a long-click listener that sets a
 * side sheet's state. The constructor used decides which callback may run, since each callback
 * casts target to the type that only one constructor stores.
 */
package ui.dispatch

import app.chat.ChatFragment
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.sidesheet.SideSheetBehavior

class PaddingInsetsListener : View.OnLongClickListener, OnApplyWindowInsetsListener {
    val offset: Int
    val target: Any

    constructor(offset: Int, fragment: ChatFragment) {
        this.offset = offset
        this.target = fragment
    }

    constructor(behavior: SideSheetBehavior<*>, offset: Int) {
        this.target = behavior
        this.offset = offset
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val basePadding = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        val imePadding = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        
        // With a 48 px navigation bar, a 300 px keyboard and offset 16, the padding is 316.
        val bottomPadding = maxOf(basePadding, imePadding) + offset
        
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomPadding)
        if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
            (target as ChatFragment).scrollToBottom()
        }
        return insets
    }

    override fun onLongClick(v: View): Boolean {
        (target as SideSheetBehavior<*>).setState(offset)
        return true
    }
}
