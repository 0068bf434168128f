// Stand-in for the Termux terminal-view library (JitPack, not served): shows the attached session's
// transcript as plain text and sends keys and typed text to it; only the members this app calls.
package com.termux.view

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.TextView
import com.termux.terminal.TerminalSession

/**
 * Session output reaches the view through the session's onScreenUpdated hook, which replaces the
 * whole text, while committed text and keys go to the session's write.
 */
class TerminalView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    var currentSession: TerminalSession? = null
        private set

    init {
        typeface = Typeface.MONOSPACE
        isFocusable = true
        isFocusableInTouchMode = true
    }

    /**
     * Returns true even when this session is already attached, unlike Termux, which returns false
     * then.
     */
    fun attachSession(session: TerminalSession): Boolean {
        currentSession?.onScreenUpdated = null
        currentSession = session
        session.onScreenUpdated = { text = session.transcriptText }
        text = session.transcriptText
        return true
    }

    override fun onCheckIsTextEditor() = true

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        outAttrs.inputType = InputType.TYPE_NULL
        return object : BaseInputConnection(this, false) {
            override fun commitText(text: CharSequence, newCursorPosition: Int): Boolean {
                currentSession?.write(text.toString())
                return true
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val key = when (keyCode) {
            KeyEvent.KEYCODE_ENTER -> "\r"
            KeyEvent.KEYCODE_DEL -> "\u007f"
            else -> event.unicodeChar.takeIf { it > 0 }?.let { String(Character.toChars(it)) }
        } ?: return super.onKeyDown(keyCode, event)
        currentSession?.write(key)
        return true
    }
}
