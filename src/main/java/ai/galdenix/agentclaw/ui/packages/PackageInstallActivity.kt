/*
 * Runs an install or uninstall in the view model's terminal session and gives the user a key bar
 * to answer it. Key and button clicks go through TerminalKeyListener with an action number and
 * come back into sendKey, copyText, openUrl, installPackage or the modifier flags. Three
 * collectors run while the activity is started and call render with package state. Ctrl and Alt
 * are one-shot: they apply to the next key sent and are then cleared.
 */
package ai.galdenix.agentclaw.ui.packages

import ai.galdenix.agentclaw.R
import ai.galdenix.agentclaw.domain.model.OptionalPackage
import ai.inmo.core_common.ui.activity.BaseBindingActivity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.binding.PackageInstallBinding
import app.packages.PackageInstallBindingInflater
import app.packages.PackageInstallViewModel
import app.packages.PackageUiState
import app.packages.SessionCollector
import app.packages.SessionStateCollector
import app.packages.StatusesCollector
import app.packages.TerminalKeyListener
import kotlinx.coroutines.launch
import terminal.TerminalSessionController

/**
 * Installs (or, with extra uninstall, removes) the package of extra package_id in a terminal
 * session, with a key bar to answer the install and buttons to install the other packages.
 */
class PackageInstallActivity : BaseBindingActivity<PackageInstallBinding>(PackageInstallBindingInflater) {
    val viewModel: PackageInstallViewModel by viewModels()
    /**
     * One-shot modifier flags, set by the toggle keys and cleared by sendKey after one key.
     */
    var ctrlActive = false
    var altActive = false

    override fun initData() {
        // The view model outlives recreation, so an install already running is not started again.
        // Without a package_id the GO package is used.
        if (viewModel.session.currentSpec == null) {
            viewModel.run(intent.getStringExtra("package_id") ?: OptionalPackage.GO.id, intent.getBooleanExtra("uninstall", false))
        }
    }

    override fun initView() {
        val b = binding
        // Each view is paired with an action number for TerminalKeyListener. Views with the same
        // number run the same action: key5 and urlOpenBtn both use 14, and key2Right and key2Down
        // both use 23.
        listOf(
            b.backBtn to 0, b.key1 to 1, b.keyCopy to 2, b.key2 to 3, b.key3 to 4, b.key4 to 5, b.key6 to 6,
            b.key7 to 7, b.key8 to 8, b.key9 to 9, b.keySymbol7 to 10, b.btnFnToggle to 11, b.keyPaste to 12,
            b.keyUp2 to 13, b.key5 to 14, b.urlOpenBtn to 14, b.startBtn to 15, b.keyEnter to 16,
            b.btnTermuxGuide to 17, b.btnShowGuide to 18, b.keyboardToggleBtn to 19, b.btnAltToggle to 20,
            b.keyEsc to 21, b.key2Left to 22, b.key2Right to 23, b.key2Down to 23, b.keyUp to 24, b.keyDown to 25,
            b.keyLeft to 26, b.keyRight to 27,
        ).forEach { (view, action) -> view.setOnClickListener(TerminalKeyListener(this, action)) }
        // Gives the modifier keys their inactive look before any click.
        updateModifierKeys()
    }

    override fun initEvent() {
        lifecycleScope.launch {
            // The three collectors run only while the activity is STARTED and start again each
            // time it returns to that state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { SessionCollector(this@PackageInstallActivity)() }
                launch { SessionStateCollector(this@PackageInstallActivity)() }
                launch { StatusesCollector(this@PackageInstallActivity)() }
            }
        }
    }

    /** Shows the selected package as the title and marks the installed ones on their buttons. */
    fun render(state: PackageUiState) {
        // The title is null when the selected id matches no entry in OptionalPackage.ALL.
        binding.btnTerminalToggle.text = OptionalPackage.ALL.firstOrNull { it.id == state.selectedPackageId }?.name
        // Only these three buttons get the installed check mark, for GO, BREW and SSH.
        listOf(binding.btnTermuxGuide to OptionalPackage.GO, binding.btnShowGuide to OptionalPackage.BREW, binding.keyboardToggleBtn to OptionalPackage.SSH)
            .forEach { (button, pkg) -> button.text = if (state.isStatusSet(pkg.id)) "${pkg.name} ✓" else pkg.name }
    }

    /** Sends [key] to the session with the Ctrl or Alt key applied; a modifier lasts one key. */
    fun sendKey(key: String) {
        viewModel.session.write(TerminalSessionController.withModifiers(key, ctrlActive, altActive))
        // Once a key has gone out with a modifier, both flags reset and the toggle keys are
        // redrawn.
        if (ctrlActive || altActive) {
            ctrlActive = false
            altActive = false
            updateModifierKeys()
        }
    }

    fun copyText(text: String) {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("terminal", text))
        Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT).show()
    }

    fun openUrl(url: String) {
        // runCatching drops the failure when no app can open the URL.
        runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    fun installPackage(id: String) = viewModel.run(id, false)

    fun updateModifierKeys() {
        markActive(binding.btnFnToggle, ctrlActive)
        markActive(binding.btnAltToggle, altActive)
    }

    /**
     * Uses both isActivated and the text color, so the key shows its state whatever its background
     * supports.
     */
    private fun markActive(key: TextView, active: Boolean) {
        key.isActivated = active
        key.setTextColor(getColor(if (active) R.color.accent else R.color.text_primary))
    }
}
