/*
 * Routes a fixed integer action code to one terminal-screen operation of the
 * PackageInstallActivity: sending a key sequence through sendKey, copying the session transcript,
 * pasting the clipboard into the session, saving a screenshot, opening the latest URL, restarting
 * the session, installing an optional package, or toggling the Ctrl/Alt modifiers. Each instance
 * keeps one action, so every button needs its own instance. Session and activity state are read
 * when the click happens, not when the listener is built.
 */
package app.packages

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.OptionalPackage
import ai.galdenix.agentclaw.ui.packages.PackageInstallActivity
import android.content.Context
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast
import app.util.ViewUtils

/**
 * Click handler for the buttons of [PackageInstallActivity]; [action] selects which button it serves.
 */
class TerminalKeyListener(
    private val activity: PackageInstallActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Codes 0 and 16 both close the activity.
        when (action) {
            0 -> activity.finish()
            // These are standard xterm key sequences: ESC [ H is Home, ESC [ F is End, and ESC [
            // 5~ and ESC [ 6~ are Page Up and Page Down.
            1 -> activity.sendKey("\u001b[H")
            2 -> {
                val transcript = activity.viewModel.session.sessionState.value.transcript
                activity.copyText(transcript)
            }
            3 -> activity.sendKey("\u001b[F")
            4 -> activity.sendKey("\u001b[5~")
            5 -> activity.sendKey("\u001b[6~")
            6 -> activity.sendKey("-")
            7 -> activity.sendKey("/")
            8 -> activity.sendKey("|")
            9 -> activity.sendKey("~")
            10 -> activity.sendKey("_")
            11 -> {
                // Ctrl and Alt never stay on together. Turning one on clears the other, while
                // turning one off leaves the other as it was. For example, if Alt is on and Ctrl
                // is tapped, Ctrl becomes true and Alt false.
                val showCtrl = !activity.ctrlActive
                activity.ctrlActive = showCtrl
                if (showCtrl) {
                    activity.altActive = false
                }
                activity.updateModifierKeys()
            }
            12 -> {
                val viewModel = activity.viewModel
                val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // An empty or non-text clipboard falls back to "", so an empty string is written
                // to the session.
                val pasteText = clipboard.primaryClip?.getItemAt(0)?.coerceToText(activity)?.toString() ?: ""
                viewModel.session.write(pasteText)
            }
            13 -> {
                val root = activity.binding.root
                val saved = ViewUtils.saveScreenshot(activity, root, "package_terminal")
                Toast.makeText(activity, activity.getString(if (saved) R.string.terminal_screen_saved_text else R.string.terminal_screen_save_failed_text), Toast.LENGTH_SHORT).show()
            }
            14 -> {
                val latestUrl = activity.viewModel.session.sessionState.value.latestUrl
                if (latestUrl != null) {
                    activity.openUrl(latestUrl)
                }
            }
            15 -> {
                val session = activity.viewModel.session
                // Nothing happens if no spec has been recorded yet.
                session.currentSpec?.let(session::startSession)
            }
            16 -> activity.finish()
            17 -> activity.installPackage(OptionalPackage.GO.id)
            18 -> activity.installPackage(OptionalPackage.BREW.id)
            19 -> activity.installPackage(OptionalPackage.SSH.id)
            20 -> {
                val showAlt = !activity.altActive
                activity.altActive = showAlt
                if (showAlt) {
                    activity.ctrlActive = false
                }
                activity.updateModifierKeys()
            }
            21 -> activity.sendKey("\u001b")
            22 -> activity.sendKey("\t")
            23 -> activity.sendKey("\r")
            // Up, Down and Left arrows. The else branch sends Right for code 27 and for any code
            // outside 0 to 26.
            24 -> activity.sendKey("\u001b[A")
            25 -> activity.sendKey("\u001b[B")
            26 -> activity.sendKey("\u001b[D")
            else -> activity.sendKey("\u001b[C")
        }
    }
}
