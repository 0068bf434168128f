package ui.dispatch

import app.chat.ChatFragment
import android.view.View.OnLongClickListener as ResultListener
import androidx.core.view.OnApplyWindowInsetsListener as InsetsListener
import androidx.core.view.WindowInsetsCompat as WindowInsets2
import android.view.View
import com.google.android.material.sidesheet.SideSheetBehavior

/**
 * The target's type depends on the constructor used; each callback casts it to the type only one
 * constructor supplies.
 */
class PaddingInsetsListener : ResultListener, InsetsListener {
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

    override fun onApplyWindowInsets(v: View, insets: WindowInsets2): WindowInsets2 {
        val windowInsets = insets
        val basePadding = windowInsets.getInsets(7).bottom
        val imePadding = windowInsets.getInsets(8).bottom
        
        // The bottom padding is the larger of the two bottom insets plus the fixed offset, e.g. 48
        // and 300 with offset 16 give 316.
        val bottomPadding = maxOf(basePadding, imePadding) + offset
        
        v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottomPadding)
        // This cast only succeeds for an instance built with the ChatFragment constructor.
        if (windowInsets.isVisible(8)) {
            (target as ChatFragment).scrollToBottom()
        }
        return insets
    }

    override fun onLongClick(v: View): Boolean {
        (target as SideSheetBehavior<*>).setState(offset)
        return true
    }
}
