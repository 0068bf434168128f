/*
 * Handles taps on the terminal screen's buttons, and kind picks the action. Most kinds send a
 * character or escape sequence through activity.sendInput. Others export the transcript, paste,
 * save a screenshot, open the latest URL, restart the session, toggle the Ctrl and Alt modifiers,
 * or close the screen.
 */
package app.terminal.ui

import ai.galdenix.agentclaw.ui.terminal.TerminalActivity
import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.TerminalSessionSpec
import android.content.Context
import android.content.ClipboardManager
import android.view.View
import android.widget.Toast
import app.util.ViewUtils

// Click listener for the terminal screen's toolbar buttons; [kind] selects
// which key sequence or action the button triggers.
internal class TerminalKeyListener(
    val activity: TerminalActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            // Kinds 0 to 2 send the xterm-style End, Page Up and Page Down sequences.
            0 -> {
                activity.sendInput("\u001b[F")
            }

            1 -> {
                activity.sendInput("\u001b[5~")
            }

            2 -> {
                activity.sendInput("\u001b[6~")
            }

            3 -> {
                // Exports the transcript from the controller's session state as it is at tap time.
                activity.exportText(activity.holder.controller.sessionState.value.transcript)
            }

            4 -> {
                activity.sendInput("-")
            }

            5 -> {
                activity.sendInput("/")
            }

            6 -> {
                activity.sendInput("|")
            }

            7 -> {
                activity.sendInput("~")
            }

            8 -> {
                activity.sendInput("_")
            }

            9 -> {
                // Pastes the first clipboard item, coerced to text, writing it straight to the
                // controller rather than through sendInput. With no clip, an empty string is
                // written.
                activity.holder.controller.write(
                    (
                        (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            .primaryClip?.getItemAt(0)
                            ?.coerceToText(activity)
                            ?.toString() ?: ""
                        )
                )
            }

            10 -> {
                val root = activity.binding.root
                // The boolean result of saveScreenshot picks between the saved and failed toast
                // messages.
                Toast.makeText(
                    activity,
                    activity.getString(
                        if (ViewUtils.saveScreenshot(activity, root, "terminal")) R.string.terminal_screen_saved_text else R.string.terminal_screen_save_failed_text
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            }

            11 -> {
                // Does nothing when the current state has no latestUrl.
                activity.holder.controller.sessionState.value.latestUrl?.let { activity.openUrl(it) }
            }

            12 -> {
                val controller = activity.holder.controller
                // Restarts with the controller's current spec; a null spec makes this tap do
                // nothing.
                val spec: TerminalSessionSpec? = controller.currentSpec
                if (spec != null) {
                    controller.startSession(spec)
                }
            }

            13 -> {
                activity.finish()
            }

            14 -> {
                // Keeps Ctrl and Alt from both being on: with ctrl off and alt on, a tap sets ctrl
                // true and alt false. Turning ctrl off leaves alt as it was.
                activity.ctrlActive = !activity.ctrlActive
                activity.altActive = if (activity.ctrlActive) false else activity.altActive
                activity.updateModifierKeys()
            }

            15 -> {
                activity.altActive = !activity.altActive
                activity.ctrlActive = if (activity.altActive) false else activity.ctrlActive
                activity.updateModifierKeys()
            }

            16 -> {
                activity.sendInput("\u001b")
            }

            17 -> {
                activity.finish()
            }

            18 -> {
                activity.sendInput("\t")
            }

            19 -> {
                activity.sendInput("\r")
            }

            20 -> {
                // Kinds 20 to 23 send the cursor up, down, left and right sequences.
                activity.sendInput("\u001b[A")
            }

            21 -> {
                activity.sendInput("\u001b[B")
            }

            22 -> {
                activity.sendInput("\u001b[D")
            }

            23 -> {
                activity.sendInput("\u001b[C")
            }

            else -> {
                // Any kind not matched above, such as 24, sends the Home sequence.
                activity.sendInput("\u001b[H")
            }
        }
    }
}
