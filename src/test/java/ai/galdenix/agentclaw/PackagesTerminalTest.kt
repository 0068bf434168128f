/*
 * Drives the packages list, the package install screen and the terminal screen, each reached from
 * a dashboard that is opened before every test. Installs and removals run as terminal sessions
 * started through TerminalSessionService. Tests wait until a session has finished and its Enter
 * key shows, then check files under the app's files directory and the labels on the installer's
 * buttons. The terminal test types commands through the view's input connection, reads what the
 * shell prints, and checks the intents its buttons start and the exit code in the title. Files
 * written by one step, such as an installed binary, are what later steps check.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.service.terminal.TerminalSessionService
import ai.galdenix.agentclaw.ui.dashboard.DashboardActivity
import ai.galdenix.agentclaw.ui.packages.PackageInstallActivity
import ai.galdenix.agentclaw.ui.packages.PackagesActivity
import ai.galdenix.agentclaw.ui.terminal.TerminalActivity
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.di.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The optional packages (list, install and uninstall in a terminal session) and the
 * terminal screen, both opened from the dashboard that the shell's sidebar opens. The terminal
 * runs a plain shell process through the termux stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class PackagesTerminalTest {
    /**
     * Rebuilt before each test, so every test starts from a fresh dashboard.
     */
    private lateinit var dashboard: DashboardActivity

    @Before
    fun startAtDashboard() {
        dashboard = openDashboard()
    }

    /**
     * Picks the card whose package name text equals name. If no card matches, first throws and the
     * test fails.
     */
    private fun card(packages: PackagesActivity, name: String): View {
        val list = packages.binding.itemsContainer
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_package_name)!!.text == name }
    }

    /**
     * Waits for both the session's finished flag and the Enter key showing, so the checks that
     * follow see the final screen rather than one still updating.
     */
    private fun runToEnd(install: PackageInstallActivity) =
        idleUntil { install.viewModel.sessionState.value.isFinished && install.binding.keyEnter.isShown }

    /**
     * Where the "Go" install leaves its executable, under the app's files directory. Whether it
     * exists and can execute shows the outcome of an install or removal.
     */
    private val goBinary get() = File(RuntimeEnvironment.getApplication().filesDir, "packages/go/bin/go")

    @Test
    fun installAndUninstallGoFromThePackagesTile() {
        // copyLogsButton is the dashboard control that opens the packages list.
        dashboard.binding.copyLogsButton.performClick()
        val (packages, _) = follow<PackagesActivity>(dashboard)
        // The list holds three package cards.
        assertEquals(3, packages.binding.itemsContainer.childCount)
        val install = card(packages, "Go").findViewById<Button>(R.id.btn_install)!!
        assertEquals(packages.getString(R.string.pkg_btn_install), install.text.toString())
        install.performClick()
        val (installer, intent) = follow<PackageInstallActivity>(packages)
        // The install intent carries package_id and an uninstall flag. The check reads the flag
        // with true as its default, so it passes only if false was put there explicitly.
        assertEquals("go", intent.getStringExtra("package_id"))
        assertFalse(intent.getBooleanExtra("uninstall", true))
        // Opening the installer starts TerminalSessionService on the application.
        assertEquals(TerminalSessionService::class.java.name, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService.component!!.className)
        runToEnd(installer)
        assertTrue(goBinary.canExecute())
        assertTrue(installer.binding.terminalView.text.contains("Installing Go"))
        // The installer's package button gains a check mark once the binary is in place.
        idleUntil { installer.binding.btnTermuxGuide.text == "Go ✓" }
        assertEquals("Homebrew", installer.binding.btnShowGuide.text.toString())
        // btnCtrlToggle is shown only after a failed install, with the exit code, so it stays
        // hidden here.
        assertFalse(installer.binding.btnCtrlToggle.isShown)
        // Enter, once the session has ended, closes the installer.
        installer.binding.keyEnter.performClick()
        assertTrue(installer.isFinishing)
        // back on the list, Go is installed: its button uninstalls after a confirm
        shadowOf(Looper.getMainLooper()).idle()
        // A new list reads the installed state from disk and shows the installed size. Clicking
        // the card's button now asks for confirmation before it opens the installer in uninstall
        // mode.
        Robolectric.buildActivity(PackagesActivity::class.java).setup().get().let { again ->
            val goCard = card(again, "Go")
            assertEquals(again.getString(R.string.pkg_size_installed, "250 MB"), goCard.findViewById<TextView>(R.id.tv_size)!!.text.toString())
            goCard.findViewById<Button>(R.id.btn_install)!!.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val (remover, removal) = follow<PackageInstallActivity>(again)
            assertTrue(removal.getBooleanExtra("uninstall", false))
            runToEnd(remover)
            // Removal deletes the binary, and the button label loses its check mark.
            assertFalse(goBinary.exists())
            idleUntil { remover.binding.btnTermuxGuide.text == "Go" }
        }
    }

    @Test
    fun installKeyBarModifiersCopyRestartOtherPackagesAndAFailure() {
        dashboard.binding.copyLogsButton.performClick()
        val (packages, _) = follow<PackagesActivity>(dashboard)
        card(packages, "SSH").findViewById<Button>(R.id.btn_install)!!.performClick()
        val (installer, _) = follow<PackageInstallActivity>(packages)
        runToEnd(installer)
        val b = installer.binding
        // Ctrl and Alt exclude each other
        b.btnFnToggle.performClick()
        assertTrue(installer.ctrlActive)
        b.btnAltToggle.performClick()
        assertTrue(installer.altActive)
        assertFalse(installer.ctrlActive)
        b.btnAltToggle.performClick()
        assertFalse(installer.altActive || installer.ctrlActive)
        // copy puts the transcript on the clipboard
        b.keyCopy.performClick()
        // The clipboard holds the whole session transcript, including the install's opening line.
        val clipboard = installer.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertTrue(clipboard.primaryClip!!.getItemAt(0).text.contains("Installing SSH"))
        // the URL key has nothing to open
        assertFalse(b.key5.isEnabled)
        // restart runs the same install again; the Homebrew button installs Homebrew
        val first = b.terminalView.currentSession
        b.startBtn.performClick()
        idleUntil { b.terminalView.currentSession !== first && b.terminalView.text.contains("Done.") }
        // btnShowGuide starts another package's install in the same screen, and btnTerminalToggle
        // changes to that package's name.
        b.btnShowGuide.performClick()
        assertEquals("Homebrew", b.btnTerminalToggle.text.toString())
        runToEnd(installer)
        // After both installs finish, each button gains a check mark.
        idleUntil { b.btnShowGuide.text == "Homebrew ✓" && b.keyboardToggleBtn.text == "SSH ✓" }
        assertTrue(File(AppContainer.sshInstallDir.dir, "brew/bin/brew").exists())
        // a failing install shows its exit code and leaves the package uninstalled
        File(AppContainer.sshInstallDir.dir, "go").writeText("a file where the folder goes")
        b.btnTermuxGuide.performClick()
        runToEnd(installer)
        assertTrue(b.btnCtrlToggle.isShown)
        assertEquals(installer.getString(R.string.terminal_session_exit_code, 1), b.btnCtrlToggle.text.toString())
        assertEquals("Go", b.btnTermuxGuide.text.toString())
    }

    @Test
    fun terminalRunsTypedCommandsAndExportsScreenshotsAndOpensUrls() {
        // refreshButton is the dashboard control that opens the terminal.
        dashboard.binding.refreshButton.performClick()
        val (terminal, _) = follow<TerminalActivity>(dashboard)
        val b = terminal.binding
        // Input is only typed once the session exists and the progress bar is gone.
        idleUntil { b.terminalView.currentSession != null && !b.progressBar.isShown }
        // the session's service goes to the foreground with its notification
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // The started service is created and given a start command by hand, so that its foreground
        // notification can be read.
        val service = Robolectric.buildService(TerminalSessionService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(terminal.getString(R.string.terminal_session_running), shadowOf(shadowOf(service).lastForegroundNotification).contentText)
        // The text is committed through the input connection, as a keyboard would, and then sent.
        // The shell expands $((6*7)) to 42, so finding 42 proves the command ran instead of just
        // being echoed.
        b.terminalView.onCreateInputConnection(EditorInfo()).commitText("echo \$((6*7)) http://127.0.0.1:9/page", 1)
        b.sendButton.performClick()
        idleUntil { b.terminalView.text.contains("42 http://127.0.0.1:9/page") && b.newSessionButton.isEnabled }
        // newSessionButton is enabled once a link appears in the output, and it opens that link
        // with ACTION_VIEW.
        b.newSessionButton.performClick()
        val view = shadowOf(terminal).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("http://127.0.0.1:9/page", view.dataString)
        // copyButton shares the transcript through a chooser, whose EXTRA_INTENT carries the text
        // as EXTRA_TEXT.
        b.copyButton.performClick()
        val chooser = shadowOf(terminal).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("42 http://127.0.0.1:9/page"))
        // closeButton saves the screen and confirms with a toast.
        b.closeButton.performClick()
        assertEquals(terminal.getString(R.string.terminal_screen_saved_text), ShadowToast.getTextOfLatestToast())
        // exit ends the shell: the done key shows and closes the screen
        b.terminalView.onCreateInputConnection(EditorInfo()).commitText("exit 3", 1)
        b.sendButton.performClick()
        idleUntil { b.tabKeyButton.isShown }
        assertEquals(terminal.getString(R.string.terminal_session_exit_code, 3), b.titleText.text.toString())
        b.tabKeyButton.performClick()
        assertTrue(terminal.isFinishing)
    }
}
