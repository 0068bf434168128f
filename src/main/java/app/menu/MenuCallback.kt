package app.menu

import androidx.appcompat.app.P_2
import app.menuview.MenuStateCallback
import app.menuview.OptionsMenu
import app.text.CharBufferWriter
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Callback holding a [target] and a boolean flag. Closes and opens the menus of a [P_2],
 * checks the direction of text and writes to a [CharBufferWriter], depending on [target].
 */
open class MenuCallback(@JvmField val target: Any?) : MenuStateCallback {

    /**
     * Read by onMenuClosed as a re-entry guard and by isRtl as the fallback answer; which role
     * applies depends on the type of target.
     */
    @JvmField
    var isClosing = false

    /**
     * A writer-backed callback always starts with the flag set.
     */
    constructor(writer: CharBufferWriter) : this(writer as Any?) {
        isClosing = true
    }

    constructor(algorithm: DirectionAlgorithm?, isClosing: Boolean) : this(algorithm as Any?) {
        this.isClosing = isClosing
    }

    constructor(behavior: BottomSheetBehavior<*>?, isClosing: Boolean) : this(behavior as Any?) {
        this.isClosing = isClosing
    }

    /** Marks that the menu is currently in the closing process. */
    fun markClosing() {
        isClosing = true
    }

    /** Clears the closing flag. */
    fun unmarkClosing() {
        isClosing = false
    }

    /** Clears the closing flag. */
    fun clearClosing() {
        isClosing = false
    }

    fun isMarkedClosing(): Boolean {
        return isClosing
    }

    override fun onMenuClosed(menu: OptionsMenu, allowAutoDismiss: Boolean) {
        // The flag is set before the popup is dismissed and cleared only after onPanelClosed, so a
        // nested call made during those steps returns here at once.
        if (isClosing) return
        isClosing = true
        // Target must be a P_2 here; any other type throws ClassCastException.
        val actionBar = target as P_2
        val menuView = actionBar.a.a.a_5
        if (menuView != null) {
            val presenter = menuView.t
            if (presenter != null) {
                presenter.j()
                val popup = presenter.t
                if (popup != null && popup.isShowing()) {
                    popup.popup.dismiss()
                }
            }
        }
        // 108: feature id of the support action bar
        actionBar.b.onPanelClosed(108, menu)
        // Not reached if a step above throws; the flag then stays set and later calls return
        // early.
        isClosing = false
    }

    override fun onOpenSubMenu(subMenu: OptionsMenu): Boolean {
        (target as P_2).b.onMenuOpened(108, subMenu)
        return true
    }

    /**
     * Returns whether the first strong directional character among the first [length]
     * characters of [text] is right-to-left; falls back to the flag.
     */
    fun isRtl(text: CharSequence?, length: Int): Boolean {
        // Requires 0 <= length <= text.length. A length of 0 scans nothing and falls back to the
        // flag.
        if (text == null || length < 0 || text.length - length < 0) {
            throw IllegalArgumentException()
        }
        // A null target skips the scan. A non-null target of another type throws
        // ClassCastException.
        if ((target as DirectionAlgorithm?) == null) {
            return isMarkedClosing()
        }
        // 0: right-to-left, 1: left-to-right, 2: not decided yet
        var result = 2
        var index = 0
        // Stops at the first strong character. Digits, spaces and punctuation leave the result at
        // 2; for "12 abc" the loop stops at 'a' and returns false.
        while (index < length && result == 2) {
            val directionality = Character.getDirectionality(text[index])
            @Suppress("UNUSED_VARIABLE")
            val defaultHeuristic = TextDirections.defaultHeuristic
            result = when (directionality) {
                Character.DIRECTIONALITY_LEFT_TO_RIGHT -> 1
                Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> 0
                // Embedding and override marks decide the direction just as strong letters do.
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING,
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE -> 1
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING,
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> 0
                else -> 2
            }
            index++
        }
        // No strong character in range, so the flag decides.
        return when (result) {
            0 -> true
            1 -> false
            else -> isMarkedClosing()
        }
    }

    fun writeChar(c: Char) {
        val writer = target as CharBufferWriter
        // The buffer is read after this call, so the store uses whatever array the call leaves;
        // position advances by one only after the store.
        writer.ensureCapacity(writer.position, 1)
        (writer.buffer as CharArray)[writer.position++] = c
    }

    fun writeString(v: String) {
        (target as CharBufferWriter).write(v)
    }

    fun beginNested() {}

    fun endNested() {}
}
