/*
 * Hosts a terminal session whose controller lives in a view model, so the session outlives
 * activity recreation and initData starts one only when no spec is current. Each bar button gets a
 * TerminalKeyListener that carries its integer kind. Two collectors run while the activity is at
 * least STARTED. Input goes through sendInput, which applies one-shot Ctrl and Alt modifiers and
 * then clears them, with updateModifierKeys keeping both key highlights in step.
 */
package ai.galdenix.agentclaw.ui.terminal

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.TerminalSessionSpec
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.TerminalBinding
import app.terminal.ui.SessionFlowCollector
import app.terminal.ui.StateFlowCollector
import app.terminal.ui.TerminalKeyListener
import app.terminal.ui.TerminalSessionHolder
import kotlinx.coroutines.launch
import terminal.TerminalSessionController

/** A local shell in a terminal view, with a key bar (Ctrl, Alt, arrows...), export, screenshot and open URL. */
class TerminalActivity : BaseBindingActivity<TerminalBinding>(TerminalBinding::inflate) {

    val holder: TerminalSessionHolder by viewModels()
    var ctrlActive = false
    var altActive = false

    override fun initData() {
        // Starting only when currentSpec is null keeps a recreated activity from starting a second
        // session on the controller the view model already holds.
        if (holder.controller.currentSpec == null) holder.controller.startSession(TerminalSessionSpec(""))
    }

    override fun initView() {
        val b = binding
        // Each integer is the kind handed to that button's TerminalKeyListener, so changing a
        // pairing changes what the button does; the kinds run 0 through 24 with no gaps or
        // repeats.
        listOf(
            b.wrapButton to 0, b.historyButton to 1, b.moreButton to 2, b.copyButton to 3, b.extraKeysButton to 4,
            b.settingsButton to 5, b.themeButton to 6, b.statusButton to 7, b.exitButton to 8, b.pasteButton to 9,
            b.closeButton to 10, b.newSessionButton to 11, b.resetButton to 12, b.menuButton to 13, b.ctrlButton to 14,
            b.toggleButton to 15, b.escButton to 16, b.tabKeyButton to 17, b.tabButton to 18, b.sendButton to 19,
            b.upButton to 20, b.downButton to 21, b.leftButton to 22, b.rightButton to 23, b.fontButton to 24,
        ).forEach { (view, kind) -> view.setOnClickListener(TerminalKeyListener(this, kind)) }
        // Applies the inactive look to the Ctrl and Alt keys before any input arrives.
        updateModifierKeys()
    }

    override fun initEvent() {
        lifecycleScope.launch {
            // repeatOnLifecycle cancels both collectors when the activity drops below STARTED and
            // relaunches them on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch(block = SessionFlowCollector(this@TerminalActivity))
                launch(block = StateFlowCollector(this@TerminalActivity))
            }
        }
    }

    /** Sends [text] to the shell with the Ctrl or Alt key applied; a modifier lasts one key. */
    fun sendInput(text: String) {
        // The flags are read here before being reset below, so exactly one write carries the
        // modifiers.
        holder.controller.write(TerminalSessionController.withModifiers(text, ctrlActive, altActive))
        // Clearing both flags after a write makes Ctrl and Alt last one key; the UI refresh is
        // skipped when neither was on.
        if (ctrlActive || altActive) {
            ctrlActive = false
            altActive = false
            updateModifierKeys()
        }
    }

    /** Hands the transcript to another app (share sheet). */
    fun exportText(text: String) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // createChooser shows the system chooser titled with terminal_export, even when a default
        // sharing app exists.
        startActivity(Intent.createChooser(send, getString(R.string.terminal_export)))
    }

    fun openUrl(url: String) {
        // Any failure to start, such as no app handling the URL, is caught and dropped, so nothing
        // visible happens.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    fun updateModifierKeys() {
        markActive(binding.ctrlButton, ctrlActive)
        // The Alt state is shown on toggleButton.
        markActive(binding.toggleButton, altActive)
    }

    private fun markActive(key: TextView, active: Boolean) {
        // isActivated drives any activated-state drawable on the key, and the text color switches
        // between accent and text_primary.
        key.isActivated = active
        key.setTextColor(getColor(if (active) R.color.accent else R.color.text_primary))
    }
}
