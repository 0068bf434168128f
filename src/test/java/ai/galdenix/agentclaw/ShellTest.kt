package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.search.ChatSearchActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.auth.ShellDestination
import app.chat.ChatFragment
import app.di.AppContainer
import app.identity.GatewayEndpoint
import app.profile.ProfileFragment
import kotlinx.coroutines.flow.update
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.account.AccountStandIn
import java.time.Duration

/** Jobs 3 and 4: the shell (destinations, sidebar, usage, toasts, search result) and its login dialog. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private var account: AccountStandIn? = null

    @After
    fun tearDown() {
        account?.close()
    }

    /**
     * Advances the main looper 50 ms at a time, for up to 200 rounds, with a 5 ms real sleep
     * between rounds so background threads can deliver. It returns as soon as done() holds and
     * simply gives up after the last round, so callers assert afterwards.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
    }

    /**
     * Advances the main looper by a fixed 300 ms, which lets fragment transactions and state
     * collectors settle after a click.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /** A later launch: terms accepted and onboarding done, as the launcher stores them. */
    private fun launch(): ShellActivity {
        return startShell().also { idle() }
    }

    /**
     * Lists every destination whose tagged fragment is not hidden; the !! fails the test if any
     * destination has no fragment.
     */
    private fun shown(shell: ShellActivity) =
        ShellDestination.entries.filter { !shell.supportFragmentManager.findFragmentByTag(it.name)!!.isHidden }

    @Test
    fun tabsAndSidebarShowOneDestinationAtATime() {
        val shell = launch()
        // All five fragments exist from launch, in enum order, each with an inflated view even
        // while hidden.
        val fragments = ShellDestination.entries.map { shell.supportFragmentManager.findFragmentByTag(it.name)!! }
        assertEquals(
            listOf("ChatFragment", "MediaTypeHandler", "ProfileFragment", "TelvoRioFragment", "ScheduleFragment"),
            fragments.map { it.javaClass.simpleName },
        )
        assertTrue(fragments.all { it.view != null })
        assertEquals(listOf(ShellDestination.CREATE), shown(shell))
        val b = shell.binding
        // The order ends on create, so the selection checks after the loop see create as the last
        // one chosen.
        for ((view, destination) in listOf(
            b.ideasTab to ShellDestination.IDEAS, b.profileTab to ShellDestination.PROFILE,
            b.navSchedule to ShellDestination.SCHEDULE, b.chatTab to ShellDestination.CHAT,
            b.createTab to ShellDestination.CREATE,
        )) {
            view.performClick()
            idle()
            assertEquals(listOf(destination), shown(shell))
            // create and profile hide the sidebar, ideas and schedule show it, chat follows the kept flag
            assertEquals(destination == ShellDestination.CREATE || destination == ShellDestination.PROFILE, b.sidebar.visibility == View.GONE)
        }
        assertTrue(b.createTab.isSelected)
        assertFalse(b.chatTab.isSelected)
    }

    @Test
    fun sidebarStateIsKeptAcrossARestart() {
        val shell = launch()
        // On the chat destination the sidebar shows while the chat tab itself is gone.
        shell.binding.chatTab.performClick()
        idle()
        assertEquals(View.VISIBLE, shell.binding.sidebar.visibility)
        assertEquals(View.GONE, shell.binding.chatTab.visibility)
        shell.binding.sidebarToggle.performClick()
        assertEquals(View.GONE, shell.binding.sidebar.visibility)
        // The toggle writes the new visibility straight to MMKV, with no idling needed.
        assertFalse(AppContainer.mmkv.decodeBool("sidebar_visible", true))

        // The second launch shares the same MMKV, so chat opens with the sidebar hidden as stored.
        // Ideas shows the sidebar whatever the flag says, and returning to chat hides it again.
        val again = launch()
        again.binding.chatTab.performClick()
        idle()
        assertEquals(View.GONE, again.binding.sidebar.visibility)
        again.binding.ideasTab.performClick()
        idle()
        assertEquals(View.VISIBLE, again.binding.sidebar.visibility)
        again.binding.chatTab.performClick()
        idle()
        assertEquals(View.GONE, again.binding.sidebar.visibility)
        again.binding.sidebarToggle.performClick()
        assertEquals(View.VISIBLE, again.binding.sidebar.visibility)
        assertTrue(AppContainer.mmkv.decodeBool("sidebar_visible", false))
    }

    @Test
    fun usageTextAndMessageToasts() {
        val shell = launch()
        val viewModel = shell.shellViewModel()
        // Writes the usage text straight into the view model's state, bypassing any server, to
        // check only the binding.
        viewModel.mutableUiState.update { it.copy(usageText = "12 / 100") }
        idle()
        assertEquals(View.VISIBLE, shell.binding.usageContainer.visibility)
        assertEquals("12 / 100", shell.binding.usageText.text.toString())
        // a blank text leaves the last one shown
        viewModel.mutableUiState.update { it.copy(usageText = " ") }
        idle()
        assertEquals("12 / 100", shell.binding.usageText.text.toString())

        // exporting with nothing to export: the chat's message comes up as a toast of the shell
        val chat = shell.supportFragmentManager.findFragmentByTag(ShellDestination.CHAT.name) as ChatFragment
        chat.binding.exportButton.performClick()
        val expected = shell.getString(R.string.chat_export_none)
        // The toast is raised after the chat's export reports through the shell, so the test waits
        // for it before asserting.
        idleUntil { ShadowToast.getTextOfLatestToast() == expected }
        assertEquals(expected, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchResultOpensItsSession() {
        val shell = launch()
        // each search is launched from the search button and answers once
        fun search(resultCode: Int, key: String) {
            shell.binding.searchButton.performClick()
            // The search Activity is started for a result, so the test answers it with
            // receiveResult rather than building the Activity.
            val request = shadowOf(shell).nextStartedActivityForResult.intent
            assertEquals(ChatSearchActivity::class.java.name, request.component!!.className)
            shadowOf(shell).receiveResult(request, resultCode, Intent().putExtra("extra_result_session_key", key))
            idle()
        }
        // cancelled or blank results change nothing
        search(Activity.RESULT_CANCELED, "chat-1")
        search(Activity.RESULT_OK, "  ")
        // Neither the cancelled nor the blank result moved off create or set a selected item.
        assertEquals(listOf(ShellDestination.CREATE), shown(shell))
        assertNull(shell.selectedItem)

        // The padded key is trimmed: " chat-1 " selects session chat-1.
        search(Activity.RESULT_OK, " chat-1 ")
        // The session is selected in the synced chat manager asynchronously, so the test waits for
        // it before checking the shell.
        idleUntil { AppContainer.syncedChatWsManager.selectedSessionId.value == "chat-1" }
        assertEquals(listOf(ShellDestination.CHAT), shown(shell))
        assertEquals("chat-1", shell.selectedItem!!.sessionId)
        assertEquals("chat-1", AppContainer.syncedChatWsManager.selectedSessionId.value)
    }

    /**
     * Looks up a dialog view by id and fails the test at once if it is missing.
     */
    private fun <T : View> Dialog.v(id: Int): T = findViewById<T>(id)!!

    @Test
    fun loginDialogSignsInAndChangesThePassword() {
        val server = AccountStandIn.start().also { account = it }
        val shell = launch()
        AppContainer.mmkv.encode(GatewayEndpoint.KEY_BASE_URL, server.baseUrl)
        shell.binding.topBarProfile.performClick()
        val dialog = shell.loginDialog!!
        assertTrue(dialog.isShowing)
        val phoneError = dialog.v<TextView>(R.id.phoneError)
        val send = dialog.v<Button>(R.id.sendCodeButton)

        // the agreement comes first, then the phone check
        dialog.v<EditText>(R.id.phoneInput).setText("13800138000")
        // Without the agreement ticked, login stops with a toast before any phone check.
        dialog.v<Button>(R.id.loginButton).performClick()
        assertEquals(shell.getString(R.string.shell_login_agree_first), ShadowToast.getTextOfLatestToast())
        dialog.v<View>(R.id.checkbox).performClick()
        // Ticking the agreement brings the form content to full opacity.
        assertEquals(1f, dialog.v<View>(R.id.content).alpha)
        // These differ from the accepted number in the second digit, by one digit fewer and by one
        // digit more. Each shows the phone error and leaves the send button enabled, so no code
        // was requested.
        for (bad in listOf("12800138000", "1380013800", "138001380001")) {
            dialog.v<EditText>(R.id.phoneInput).setText(bad)
            send.performClick()
            assertEquals(View.VISIBLE, phoneError.visibility)
            assertTrue(send.isEnabled)
        }

        // a leading +86 is dropped; the code goes out and the button counts down
        dialog.v<EditText>(R.id.phoneInput).setText("+86 138 0013 8000")
        send.performClick()
        assertEquals(View.GONE, phoneError.visibility)
        assertFalse(send.isEnabled)
        // Waits until the button label has moved from its sending text to a countdown ending in s.
        idleUntil { send.text.endsWith("s") && send.text != shell.getString(R.string.shell_login_sending_code) }
        val phone = "13800138000"
        val code = server.lastCode(phone)!!
        assertEquals(shell.getString(R.string.shell_login_code_sent), ShadowToast.getTextOfLatestToast())
        // Cancel ends the countdown and gives back the enabled button with its send label.
        dialog.v<View>(R.id.cancelButton).performClick()
        assertTrue(send.isEnabled)
        assertEquals(shell.getString(R.string.shell_login_send_code), send.text.toString())

        // password change for the phone the login code went to: code and length checks, then the server's answer
        val formError = dialog.v<TextView>(R.id.formError)
        val change = dialog.v<Button>(R.id.changePasswordButton)
        // A five-digit code fails the code check before the password is looked at.
        dialog.v<EditText>(R.id.passwordCodeInput).setText("12345")
        dialog.v<EditText>(R.id.newPasswordInput).setText("secret1")
        change.performClick()
        assertEquals(shell.getString(R.string.shell_login_code_invalid), formError.text.toString())
        // The padded six-digit code passes the code check, so the error moves on to the
        // five-character password.
        dialog.v<EditText>(R.id.passwordCodeInput).setText(" 123456 ")
        dialog.v<EditText>(R.id.newPasswordInput).setText("12345")
        change.performClick()
        assertEquals(shell.getString(R.string.shell_login_password_too_short), formError.text.toString())

        dialog.v<Button>(R.id.passwordCodeButton).performClick()
        idleUntil { server.lastCode(phone) != code }
        val newCode = server.lastCode(phone)!!
        // Picks a six-digit code that cannot equal the one just sent.
        dialog.v<EditText>(R.id.passwordCodeInput).setText(if (newCode == "000000") "111111" else "000000")
        dialog.v<EditText>(R.id.newPasswordInput).setText("secret1")
        change.performClick()
        idleUntil { formError.text.toString() == "wrong code" }
        assertEquals("wrong code", formError.text.toString())
        dialog.v<EditText>(R.id.passwordCodeInput).setText(newCode)
        change.performClick()
        idleUntil { server.password(phone) != null && formError.visibility == View.GONE }
        assertEquals("secret1", server.password(phone))
        assertEquals(shell.getString(R.string.shell_login_password_changed), ShadowToast.getTextOfLatestToast())

        // Logs in with the latest code, which was not used up by the password change.
        dialog.v<EditText>(R.id.codeInput).setText(newCode)
        dialog.v<Button>(R.id.loginButton).performClick()
        idleUntil { !dialog.isShowing }
        assertTrue(AppContainer.mmkv.decodeBool("is_logged_in", false))
        assertEquals(phone, AppContainer.mmkv.decodeString("user_phone"))
        assertTrue(server.isRegistered(phone))
        // The dismissed dialog is dropped from the shell.
        assertNull(shell.loginDialog)
        // the dismiss refreshed the profile destination
        val profile = shell.supportFragmentManager.findFragmentByTag(ShellDestination.PROFILE.name) as ProfileFragment
        assertEquals(phone, profile.binding.accountPhoneText.text.toString())
    }
}
