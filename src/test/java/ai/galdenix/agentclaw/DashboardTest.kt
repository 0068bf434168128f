/*
 * Robolectric tests for the dashboard reached through openDashboard. Each tile is clicked, and the
 * intent it fires is checked by class, by manifest entry and by actually launching the screen. The
 * node status card gets settings through AppContainer and status changes through the node gateway
 * controller, and each line of the card must redraw. The JSON editor popup is opened twice and
 * then dismissed, and the logs and web screens are started from the intents the dashboard fires.
 * Gateway host and port are written into AppContainer.mmkv before openDashboard, so the screens
 * read them at start.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.domain.model.NodeStatus
import ai.galdenix.agentclaw.ui.logs.LogsActivity
import ai.galdenix.agentclaw.ui.node.NodeActivity
import ai.galdenix.agentclaw.ui.packages.PackagesActivity
import ai.galdenix.agentclaw.ui.providers.ProvidersActivity
import ai.galdenix.agentclaw.ui.settings.SettingsActivity
import ai.galdenix.agentclaw.ui.ssh.SshActivity
import ai.galdenix.agentclaw.ui.startup.StartupActivity
import ai.galdenix.agentclaw.ui.synced_chat.SyncedChatActivity
import ai.galdenix.agentclaw.ui.terminal.TerminalActivity
import ai.galdenix.agentclaw.ui.web.WebDashboardActivity
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import app.di.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 15 and 21: the dashboard opened from the shell's sidebar, its tiles and the small screens they start. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * Launches whatever activity the intent names by resolving the class from its component, so
     * one helper serves every tile. The cast is unchecked, so a wrong type argument fails only
     * where the result is used as that type.
     */
    private fun <A : Activity> start(intent: Intent): A {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<A>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    @Test
    fun tilesOpenTheirScreensAndEachStarts() {
        val dashboard = openDashboard()
        val b = dashboard.binding
        assertEquals(dashboard.getString(R.string.dashboard_version, "1.0.0"), b.versionText.text.toString())
        // The pairs below are the tile-to-screen routing the test requires. A tile's view id does
        // not say which screen it opens.
        val expected = listOf(
            b.refreshButton to TerminalActivity::class.java,
            b.copyTokenButton to NodeActivity::class.java,
            b.configButton to SyncedChatActivity::class.java,
            b.conversationButton to StartupActivity::class.java, // onboarding
            b.nodeButton to SettingsActivity::class.java, // configure
            b.logsButton to ProvidersActivity::class.java,
            b.copyLogsButton to PackagesActivity::class.java,
            b.stopServiceButton to SshActivity::class.java,
            b.moreButton to LogsActivity::class.java,
            b.userAgreementButton to WebDashboardActivity::class.java,
        )
        val pm = dashboard.packageManager
        // nextStartedActivity pops the intent, so each loop round reads only the intent fired by
        // its own tile.
        for ((tile, screen) in expected) {
            tile.performClick()
            val intent = shadowOf(dashboard).nextStartedActivity
            assertEquals(screen.name, intent.component!!.className)
            // declared in the manifest and up without a crash
            assertNotNull(pm.getActivityInfo(intent.component!!, 0))
            val started = start<Activity>(intent)
            assertFalse(started.isFinishing)
        }
    }

    @Test
    fun nodeCardFollowsTheNodeState() {
        // Written before the dashboard opens so that the card's first render already shows this
        // host and port.
        AppContainer.mmkv.encode("node_gateway_host", "10.0.0.2")
        AppContainer.mmkv.encode("node_gateway_port", 18790)
        val dashboard = openDashboard()
        val card = dashboard.binding.statusCard.binding
        // The card fills in after a looper pass, so an empty subtitle means it has not rendered
        // yet.
        idleUntil { card.subtitle.text.isNotEmpty() }
        assertEquals(dashboard.getString(R.string.dashboard_node_title), card.title.text.toString())
        // The status text is compared with the live AppContainer.nodeState, so the test does not
        // depend on a particular starting status.
        assertEquals(AppContainer.nodeState.value.statusText, card.status.text.toString())
        assertEquals("Gateway 10.0.0.2:18790", card.subtitle.text.toString())
        assertEquals(dashboard.getString(R.string.dashboard_node_disabled), card.supporting.text.toString())
        assertEquals(View.GONE, card.error.visibility)

        // no host, node on, an error: each line follows
        val controller = AppContainer.nodeGateway()
        // An empty host switches the subtitle to the no-host text, and setEnabled(true) switches
        // the supporting line. updateStatus carries the error message, which is refused here. The
        // wait below covers all three changes.
        AppContainer.settings().setGateway("", 18790)
        AppContainer.settings().setEnabled(true)
        controller.updateStatus(NodeStatus.ERROR, "refused", "connect failed")
        idleUntil { card.error.visibility == View.VISIBLE }
        assertEquals("refused", card.error.text.toString())
        assertEquals(dashboard.getString(R.string.dashboard_node_no_host), card.subtitle.text.toString())
        assertEquals(dashboard.getString(R.string.dashboard_node_enabled), card.supporting.text.toString())

        // A null error hides the error line and also clears its text.
        controller.updateStatus(NodeStatus.CONNECTING, null, "retrying")
        idleUntil { card.error.visibility == View.GONE }
        assertEquals("", card.error.text.toString())
    }

    @Test
    fun editorPopupOpensOnceAndRestoresTheInputMode() {
        val dashboard = openDashboard()
        // The soft input mode from before the popup opens, compared again once the popup closes.
        val before = dashboard.window.attributes.softInputMode
        dashboard.binding.editJsonButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val first = dashboard.popupWindow!!
        assertTrue(first.isShowing)
        // Only the adjust bits under mask 0xf0 are compared, so the state bits of the mode do not
        // matter here.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, dashboard.window.attributes.softInputMode and 0xf0)
        assertNotNull(dashboard.dialog)
        assertTrue(first.contentView.findFocus() is EditText)

        // a second tap replaces the popup instead of stacking one
        dashboard.binding.editJsonButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val second = dashboard.popupWindow!!
        assertFalse(first.isShowing)
        assertTrue(second.isShowing)

        // a tap on the content keeps it, a tap on the backdrop closes it and restores the mode
        second.contentView.findViewById<View>(R.id.dashboardEditorContent)!!.performClick()
        assertTrue(second.isShowing)
        second.contentView.performClick()
        assertFalse(second.isShowing)
        // Closing clears popupWindow, dialog and savedSoftInputMode, so a later open starts from
        // nothing.
        assertNull(dashboard.popupWindow)
        assertNull(dashboard.dialog)
        assertNull(dashboard.savedSoftInputMode)
        assertEquals(before, dashboard.window.attributes.softInputMode)
    }

    @Test
    fun logsScreenShowsTheNodeLogAndFollowsIt() {
        val dashboard = openDashboard()
        dashboard.binding.moreButton.performClick()
        val logs = start<LogsActivity>(shadowOf(dashboard).nextStartedActivity)
        // Before any log line arrives, the view shows the logs_empty text, so non-empty text here
        // means the first render.
        idleUntil { logs.binding.logText.text.isNotEmpty() }
        assertEquals(logs.getString(R.string.logs_empty), logs.binding.logText.text.toString())
        AppContainer.nodeGateway().log("line one")
        AppContainer.nodeGateway().log("line two")
        // Each log call adds one line, and the two lines end the text joined by a newline.
        idleUntil { logs.binding.logText.text.endsWith("line two") }
        assertTrue(logs.binding.logText.text.toString().endsWith("line one\nline two"))
        logs.binding.backButton.performClick()
        assertTrue(logs.isFinishing)
    }

    @Test
    fun webDashboardOpensTheGatewayOverHttpOrHandedHtml() {
        AppContainer.mmkv.encode("node_gateway_host", "10.0.0.3")
        AppContainer.mmkv.encode("node_gateway_port", 18791)
        val dashboard = openDashboard()
        dashboard.binding.userAgreementButton.performClick()
        val web = start<WebDashboardActivity>(shadowOf(dashboard).nextStartedActivity)
        assertEquals("http://10.0.0.3:18791", shadowOf(web.binding.webView).lastLoadedUrl)
        assertEquals(web.getString(R.string.web_dashboard_title), web.binding.titleText.text.toString())

        // no gateway host: a blank page instead of a broken address
        AppContainer.settings().setGateway("", 18791)
        // Built straight from an Intent rather than a tile click. The screen reads the now empty
        // host when it starts.
        val blank = start<WebDashboardActivity>(Intent(dashboard, WebDashboardActivity::class.java))
        assertEquals("about:blank", shadowOf(blank.binding.webView).lastLoadedUrl)

        // With an html_content extra, the page comes from loadDataWithBaseURL instead of a URL
        // load.
        val html = start<WebDashboardActivity>(
            Intent(dashboard, WebDashboardActivity::class.java).putExtra("html_content", "<p>report</p>"),
        )
        assertEquals("<p>report</p>", shadowOf(html.binding.webView).lastLoadDataWithBaseURL.data)
    }
}
