/*
 * Exercises the profile tab of ShellActivity: login and logout, account deletion by SMS code, the
 * menu rows that open web pages, and the skills list built from SKILL.md folders under root in the
 * app's files directory. Each test opens the shell, clicks the profile tab and keeps the tab's
 * binding. Skills are written to disk before that, so the list loads them when the tab opens.
 * Every server a test starts goes into servers and is closed after the test. popup returns
 * whichever PopupWindow the application showed last, so each read must follow the click that
 * opened the popup.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.legal.LegalWebActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.auth.ShellDestination
import app.binding.FragmentProfileBinding
import app.chat.ChatFragment
import app.di.AppContainer
import app.identity.GatewayEndpoint
import app.profile.ProfileFragment
import app.sync.SkillRepository
import chat.UserMessageItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.account.AccountStandIn
import standin.gateway.GatewayStandIn
import standin.github.GithubStandIn
import java.io.Closeable
import java.io.File
import java.time.Duration

/** The shell's profile destination (AccountController): account, pages, ops popup and skills. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    private val servers = mutableListOf<Closeable>()
    private lateinit var shell: ShellActivity
    private lateinit var profile: FragmentProfileBinding
    /**
     * The base folder for the four skill folders: skills, skills_disabled, and their copies under
     * workspace.
     */
    private val root get() = File(RuntimeEnvironment.getApplication().filesDir, "rootfs/ubuntu/root/.openclaw")

    @After
    fun tearDown() = servers.forEach { it.close() }

    /**
     * Runs up to 200 rounds. Each round advances the looper clock by 50 ms, then sleeps 5 ms of
     * real time so background threads can progress. That gives 10 seconds of looper time before it
     * throws AssertionError. The check runs after idling, so even a condition that is already true
     * idles once.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
        throw AssertionError("condition not met")
    }

    /** The shell past terms and onboarding, with its profile tab clicked. */
    private fun openProfile() {
        shell = startShell()
        shell.binding.profileTab.performClick()
        // Waits for the shell's state to reach PROFILE, then looks up the fragment by the tag
        // named after that destination.
        idleUntil { shell.shellState.currentDestination == ShellDestination.PROFILE }
        profile = (shell.supportFragmentManager.findFragmentByTag(ShellDestination.PROFILE.name) as ProfileFragment).binding
    }

    /**
     * The application's most recent popup, so it must be read after the click that shows it.
     */
    private fun popup(): PopupWindow = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    private fun <T : View> PopupWindow.v(id: Int): T = contentView.findViewById<T>(id)!!

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * Child views of skillList in display order, so titles reflects the order on screen.
     */
    private fun rows() = (0 until profile.skillList.childCount).map { profile.skillList.getChildAt(it) }

    private fun row(title: String) = rows().first { it.f<TextView>(R.id.skillTitle).text.toString() == title }

    private fun titles() = rows().map { it.f<TextView>(R.id.skillTitle).text.toString() }

    /**
     * Creates root/dir/name and writes its SKILL.md there.
     */
    private fun skill(dir: String, name: String, skillMd: String) =
        File(root, "$dir/$name").apply { mkdirs() }.resolve("SKILL.md").writeText(skillMd)

    private fun <T : View> View.f(id: Int): T = findViewById<T>(id)!!

    /**
     * Collects every view of the given type in the subtree, depth first, including this view
     * itself. It is used to reach the delete dialog's controls by type.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> = when {
        type.isInstance(this) -> listOf(type.cast(this)!!)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).all(type) }
        else -> emptyList()
    }

    @Test
    fun createWithChatOpensANewShellThatSendsTheDraftThroughTheGateway() {
        val gateway = GatewayStandIn.start().also { servers += it }
        // Storing node_gateway_port in mmkv points the app at the gateway started above, so the
        // draft chat is sent there.
        AppContainer.mmkv.encode("node_gateway_port", gateway.port)
        openProfile()
        profile.skillMoreButton.performClick()
        val menu = popup()
        // The popup's menuEdit entry starts create-with-chat. It closes the popup, finishes this
        // shell and starts a new ShellActivity.
        menu.v<View>(R.id.menuEdit).performClick()
        assertFalse(menu.isShowing)
        assertTrue(shell.isFinishing)
        val intent = shadowOf(shell).nextStartedActivity
        assertEquals(ShellActivity::class.java.name, intent.component!!.className)

        // The new shell is built from that intent and opens on its chat destination. The gateway
        // must record chat.send, and the chat list must hold two items with the draft as the first
        // user message.
        val next = Robolectric.buildActivity(ShellActivity::class.java, intent).setup().get()
        val chat = next.supportFragmentManager.findFragmentByTag(ShellDestination.CHAT.name) as ChatFragment
        val draft = next.getString(R.string.account_skill_create_draft)
        idleUntil { "chat.send" in gateway.received && chat.messageAdapter.currentList.size == 2 }
        assertTrue(chat.isVisible)
        assertEquals(draft, (chat.messageAdapter.currentList[0] as UserMessageItem).content)
        // The synced session list then holds one session, titled with the draft.
        assertEquals(listOf(draft), AppContainer.syncedChatWsManager.sessions.value.map { it.title })
    }

    @Test
    fun loginButtonOpensTheLoginDialogOrLogsOut() {
        openProfile()
        assertEquals(shell.getString(R.string.account_not_logged_in), profile.accountPhoneText.text.toString())
        profile.accountLoginButton.performClick()
        // While logged out, the button opens the shell's login dialog.
        assertTrue(shell.loginDialog!!.isShowing)
        shell.loginDialog!!.dismiss()

        // signed in elsewhere: the profile shows the phone once it is shown again
        AppContainer.mmkv.encode("is_logged_in", true)
        AppContainer.mmkv.encode("user_phone", "13800138000")
        shell.binding.ideasTab.performClick()
        shell.binding.topBarProfile.performClick()
        idleUntil { profile.accountPhoneText.text.toString() == "13800138000" }
        assertEquals(shell.getString(R.string.account_logout), profile.accountLoginButton.text.toString())
        // While logged in, the same button asks to confirm logout. Confirming clears both keys,
        // shows a toast and resets both texts.
        profile.accountLoginButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The default is true, so this passes only if false is stored under is_logged_in.
        assertFalse(AppContainer.mmkv.decodeBool("is_logged_in", true))
        assertNull(AppContainer.mmkv.decodeString("user_phone", null))
        assertEquals(shell.getString(R.string.logout_success), toast())
        assertEquals(shell.getString(R.string.account_not_logged_in), profile.accountPhoneText.text.toString())
        assertEquals(shell.getString(R.string.account_login), profile.accountLoginButton.text.toString())
    }

    @Test
    fun deleteAccountNeedsTheSmsCodeTheServerSent() {
        val server = AccountStandIn.start().also { servers += it }
        // Storing GatewayEndpoint.KEY_BASE_URL sends the app's API calls to the account server
        // started above.
        AppContainer.mmkv.encode(GatewayEndpoint.KEY_BASE_URL, server.baseUrl)
        openProfile()
        profile.menuPhoneSetting.performClick()
        // While logged out, the phone setting row only shows a toast and opens no dialog.
        assertEquals(shell.getString(R.string.account_phone_bind_login_first), toast())
        assertNull(ShadowDialog.getLatestDialog())

        // an account signed in through the app's own client
        val phone = "13800138000"
        // The account is created through the app's own apiClient, using the code the server
        // reports, so the server knows the phone before the deletion flow starts.
        runBlocking {
            AppContainer.apiClient().sendLoginCode(phone)
            AppContainer.apiClient().login(phone, server.lastCode(phone)!!)
        }
        assertTrue(server.isRegistered(phone))
        AppContainer.mmkv.encode("is_logged_in", true)
        AppContainer.mmkv.encode("user_phone", phone)
        profile.menuPhoneSetting.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val content = dialog.window!!.decorView
        // The dialog's controls are found by label, by type and by color: the send button by its
        // text, the only EditText, and the error text by its color, with buttons excluded.
        val send = content.all(Button::class.java).first { it.text.toString() == shell.getString(R.string.account_phone_send_code) }
        val code = content.all(EditText::class.java).single()
        val error = content.all(TextView::class.java).first { it.currentTextColor == android.graphics.Color.parseColor("#E5484D") && it !is Button }
        val delete = dialog.getButton(DialogInterface.BUTTON_POSITIVE)

        // The old code is kept so the wait below can tell that the server issued a new one.
        val oldCode = server.lastCode(phone)
        send.performClick()
        // After a send, the button shows the retry text with 119 left and stays disabled.
        idleUntil { server.lastCode(phone) != oldCode && send.text.toString() == shell.getString(R.string.account_today_retry, 119) }
        assertFalse(send.isEnabled)
        code.setText("12345")
        // A five-digit code is refused on the spot with account_code_invalid; no idling is needed
        // before the check.
        delete.performClick()
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(shell.getString(R.string.account_code_invalid), error.text.toString())

        // Enters value, clicks delete, and confirms the second dialog that the click opens.
        fun confirmWith(value: String) {
            code.setText(value)
            delete.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        val sent = server.lastCode(phone)!!
        // Picks a code that must differ from the one sent: 111111 if the server sent 000000, and
        // 000000 otherwise. The server's refusal shows as the error text, the account stays, and
        // delete is enabled again.
        confirmWith(if (sent == "000000") "111111" else "000000")
        idleUntil { error.text.toString() == "wrong code" && delete.isEnabled }
        assertTrue(server.isRegistered(phone))
        assertTrue(dialog.isShowing)
        // the resend countdown runs out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120))
        assertTrue(send.isEnabled)
        assertEquals(shell.getString(R.string.account_today_send), send.text.toString())

        // The real code deletes the account on the server, logs out locally and closes the dialog.
        confirmWith(sent)
        idleUntil { !dialog.isShowing }
        assertFalse(server.isRegistered(phone))
        assertFalse(AppContainer.mmkv.decodeBool("is_logged_in", true))
        assertNull(AppContainer.mmkv.decodeString("user_phone", null))
        assertEquals(shell.getString(R.string.account_delete_success), toast())
        assertEquals(shell.getString(R.string.account_not_logged_in), profile.accountPhoneText.text.toString())
    }

    @Test
    fun menuRowsOpenTheirPages() {
        openProfile()
        fun opened(): Intent = shadowOf(shell).nextStartedActivity
        // Each row opens LegalWebActivity, with extra_title from the row's string and extra_url
        // set to that row's page.
        for ((row, title, url) in listOf(
            Triple(profile.menuPrivacy, R.string.account_privacy_policy, "https://legal.example/privacy_agentclaw.html"),
            Triple(profile.menuAgreement, R.string.account_user_agreement, "https://legal.example/agreement_agentclaw.html"),
            Triple(profile.menuUsage, R.string.account_help_usage, "https://legal.example/help_usage_agentclaw.html"),
            Triple(profile.menuSkillHelp, R.string.account_help_skill, "https://legal.example/help_skill_agentclaw.html"),
            Triple(profile.menuAbout, R.string.account_help_about, "https://legal.example/about_agentclaw.html"),
        )) {
            row.performClick()
            val intent = opened()
            assertEquals(LegalWebActivity::class.java.name, intent.component!!.className)
            assertEquals(shell.getString(title), intent.getStringExtra("extra_title"))
            assertEquals(url, intent.getStringExtra("extra_url"))
        }
        // The ICP text carries exactly one clickable span. Clicking it opens the same web activity
        // with its own title and address.
        val icp = (profile.icpText.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single() }
        icp.onClick(profile.icpText)
        val intent = opened()
        assertEquals(shell.getString(R.string.account_icp_record), intent.getStringExtra("extra_title"))
        assertEquals("https://beian.miit.gov.cn/", intent.getStringExtra("extra_url"))
        profile.menuVip.performClick()
        // The VIP row opens VipActivity instead of a web page.
        assertEquals(VipActivity::class.java.name, opened().component!!.className)
    }

    @Test
    fun skillsFromTheFourFoldersAreSearchedAndSorted() {
        // One skill per folder: front matter with a quoted description, a heading followed by a
        // paragraph, plain text, and an empty file.
        skill("skills", "weather", "---\nname: weather\ndescription: \"Forecasts\"\n---\n# Weather")
        skill("skills_disabled", "web-search", "# Web search\n\nSearches the web")
        skill("workspace/skills", "notes", "Keeps notes about the weather")
        skill("workspace/skills_disabled", "alarm", "")
        openProfile()
        // enabled before disabled, then by title
        assertEquals(listOf("notes", "weather", "alarm", "web-search"), titles())
        // Skills under the root skills folders are tagged Runtime and those under workspace are
        // tagged Workspace. A switch is on for the non-disabled folders.
        assertEquals(listOf("Workspace", "Runtime", "Workspace", "Runtime"), rows().map { it.f<TextView>(R.id.skillTag).text.toString() })
        assertEquals(listOf(true, true, false, false), rows().map { it.f<CompoundButton>(R.id.skillSwitch).isChecked })
        // The description comes from the front matter's description with its quotes removed, or
        // otherwise from the first paragraph after the heading.
        assertEquals("Forecasts", row("weather").f<TextView>(R.id.skillDesc).text.toString())
        assertEquals("Searches the web", row("web-search").f<TextView>(R.id.skillDesc).text.toString())

        // titles starting with the query, then containing it, then a match elsewhere
        profile.skillSearchInput.setText("WE")
        profile.skillSearchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(listOf("weather", "web-search", "notes"), titles())
        // runtime matches the Runtime tag of the two skills in the root folders. DONE triggers the
        // search just as SEARCH does.
        profile.skillSearchInput.setText("runtime")
        profile.skillSearchInput.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals(listOf("weather", "web-search"), titles())
        profile.skillSearchInput.setText("nothing")
        profile.skillSearchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertEquals(View.VISIBLE, profile.skillEmptyText.visibility)
    }

    @Test
    fun switchesMoveSkillFoldersAndTheDetailAndMenuRemoveThem() {
        skill("skills", "weather", "Forecasts")
        skill("skills_disabled", "web-search", "Searches")
        skill("workspace/skills", "notes", "Notes")
        skill("workspace/skills_disabled", "alarm", "Alarms")
        openProfile()
        // A switch moves the skill folder between its enabled and disabled folder within the same
        // root, then shows a toast naming the skill.
        row("notes").f<CompoundButton>(R.id.skillSwitch).performClick()
        idleUntil { toast() == shell.getString(R.string.account_skill_disabled, "notes") }
        assertTrue(File(root, "workspace/skills_disabled/notes/SKILL.md").isFile)
        assertFalse(File(root, "workspace/skills/notes").exists())
        row("web-search").f<CompoundButton>(R.id.skillSwitch).performClick()
        idleUntil { toast() == shell.getString(R.string.account_skill_enabled, "web-search") }
        assertTrue(File(root, "skills/web-search/SKILL.md").isFile)
        // After the two moves, the enabled weather and web-search come first, then the disabled
        // alarm and notes.
        assertEquals(listOf("weather", "web-search", "alarm", "notes"), titles())

        // the detail popup shows the skill and removes it
        row("weather").performClick()
        val detail = popup()
        assertEquals("weather", detail.v<TextView>(R.id.planDetailTitle).text.toString())
        assertEquals("Runtime", detail.v<TextView>(R.id.planDetailTag).text.toString())
        assertEquals("当前状态：已开启", detail.v<TextView>(R.id.planDetailState).text.toString())
        detail.v<View>(R.id.planDetailToggle).performClick()
        assertFalse(detail.isShowing)
        idleUntil { toast() == shell.getString(R.string.account_skill_removed, "weather") }
        assertFalse(File(root, "skills/weather").exists())

        // the row's menu removes a workspace skill from both workspace folders
        row("alarm").f<View>(R.id.skillMore).performClick()
        popup().v<View>(R.id.itemActionDelete).performClick()
        idleUntil { toast() == shell.getString(R.string.account_skill_removed, "alarm") }
        assertFalse(File(root, "workspace/skills_disabled/alarm").exists())
        // Only the two skills that were not removed remain, in the same order.
        assertEquals(listOf("web-search", "notes"), titles())
    }

    @Test
    fun importFromGithubInstallsTheSkillWhichMovesAndRemovesThroughItsRecord() {
        val github = GithubStandIn.start().also { servers += it }
        // Two files under skills/weather in the acme/tools repository on main. KEY_API_BASE sends
        // the repository's requests to the GitHub server started above.
        github.addFile("acme", "tools", "main", "skills/weather/SKILL.md", "description: Forecasts")
        github.addFile("acme", "tools", "main", "skills/weather/bin/run.sh", "echo sunny")
        AppContainer.mmkv.encode(SkillRepository.KEY_API_BASE, github.baseUrl)
        openProfile()
        profile.skillMoreButton.performClick()
        // In this menu, menuDelete opens the import popup, which appears only after idling.
        popup().v<View>(R.id.menuDelete).performClick()
        idleUntil { popup().contentView.findViewById<View>(R.id.importInput) != null }
        val import = popup()
        val input = import.v<EditText>(R.id.importInput)
        val confirm = import.v<TextView>(R.id.confirm)
        // Empty input only shows a toast. An address outside GitHub fails validation later, leaves
        // the popup open and keeps confirm enabled.
        confirm.performClick()
        assertEquals(shell.getString(R.string.account_delete_input_required), toast())
        input.setText("https://example.com/acme/tools")
        confirm.performClick()
        idleUntil { toast() == shell.getString(R.string.account_import_invalid_url) }
        assertTrue(import.isShowing)
        assertTrue(confirm.isEnabled)

        // A tree address for a folder imports every file under it. The success toast gives the
        // name and the count of files, 2 here, and the popup closes.
        input.setText("https://github.com/acme/tools/tree/main/skills/weather")
        confirm.performClick()
        idleUntil { toast() == shell.getString(R.string.account_import_skill_success, "weather", 2) }
        assertFalse(import.isShowing)
        assertEquals("echo sunny", File(root, "skills/weather/bin/run.sh").readText())
        // An imported skill is tagged GitHub and takes its description from its SKILL.md.
        assertEquals("GitHub", row("weather").f<TextView>(R.id.skillTag).text.toString())
        assertEquals("Forecasts", row("weather").f<TextView>(R.id.skillDesc).text.toString())

        // imported_skills.json records each import. Disabling moves the folder and stores enabled
        // as false, and deleting leaves the record as an empty array and the list empty.
        val record = File(RuntimeEnvironment.getApplication().filesDir, "imported_skills.json")
        row("weather").f<CompoundButton>(R.id.skillSwitch).performClick()
        idleUntil { toast() == shell.getString(R.string.account_skill_disabled, "weather") }
        assertTrue(File(root, "skills_disabled/weather/SKILL.md").isFile)
        assertTrue(record.readText().contains("\"enabled\":false"))
        row("weather").f<View>(R.id.skillMore).performClick()
        popup().v<View>(R.id.itemActionDelete).performClick()
        idleUntil { toast() == shell.getString(R.string.account_skill_removed, "weather") }
        assertFalse(File(root, "skills_disabled/weather").exists())
        assertEquals("[]", record.readText())
        assertTrue(rows().isEmpty())
    }
}
