/*
 * Robolectric tests for the launch path through SplashActivity. On a fresh store the splash shows
 * TermsDialog, whose accept button is enabled only while the check mark is set. Accepting writes
 * terms_accepted and last_app_version to AppContainer.mmkv and routes to onboarding, while
 * declining finishes with nothing stored. Stored consent with first_run false skips the dialog and
 * goes to the shell. The last test follows the dialog's agreement link to LegalWebActivity.
 */
package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.legal.LegalWebActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import ai.galdenix.agentclaw.ui.splash.SplashActivity
import ai.galdenix.agentclaw.ui.startup.StartupActivity
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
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
import org.robolectric.shadows.ShadowDialog
import ui.terms.TermsDialog
import java.time.Duration

/** The launcher, its terms gate and its start route. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    /**
     * setup drives create, start and resume, so any dialog the splash shows is up by the time this
     * returns.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    /**
     * The cast is nullable, so no dialog gives null, while a dialog of another type would still
     * throw.
     */
    private fun termsDialog() = ShadowDialog.getLatestDialog() as TermsDialog?

    /** Runs the main looper until [done] holds (background work may post back to it). */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
    }

    @Test
    fun firstLaunchShowsTermsAndAcceptRoutesToOnboarding() {
        val splash = launch()
        val dialog = termsDialog()!!
        assertTrue(dialog.isShowing)
        // Accept starts disabled and is enabled only once the check layout is tapped.
        assertFalse(dialog.binding.acceptButton.isEnabled)
        dialog.binding.checkLayout.performClick()
        assertTrue(dialog.binding.acceptButton.isEnabled)
        dialog.binding.acceptButton.performClick()
        // Routing after accept goes through the looper, so the test waits for the started intent
        // before reading the store.
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertTrue(AppContainer.mmkv.decodeBool("terms_accepted", false))
        assertEquals("1.0.0", AppContainer.mmkv.decodeString("last_app_version"))
        assertEquals(StartupActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun uncheckingTheBoxDisablesAcceptAgain() {
        launch()
        val dialog = termsDialog()!!
        dialog.binding.checkLayout.performClick()
        // A second tap toggles the check off again, which disables accept and clears the mark.
        dialog.binding.checkLayout.performClick()
        assertFalse(dialog.binding.acceptButton.isEnabled)
        assertFalse(dialog.binding.checkMark.isSelected)
    }

    @Test
    fun declineFinishesWithoutStoringConsent() {
        val splash = launch()
        termsDialog()!!.binding.declineButton.performClick()
        idleUntil { splash.isFinishing }
        assertTrue(splash.isFinishing)
        // containsKey is used rather than decodeBool, so even a stored false would fail the test.
        assertFalse(AppContainer.mmkv.containsKey("terms_accepted"))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun acceptedTermsSkipTheDialogAndRouteHomeAfterOnboarding() {
        Robolectric.buildActivity(SplashActivity::class.java) // the app is up, so the store is ready
        AppContainer.mmkv.encode("terms_accepted", true)
        // With first_run false the onboarding counts as done, so the route goes to ShellActivity
        // instead of StartupActivity.
        AppContainer.mmkv.encode("first_run", false)
        val splash = launch()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        assertNull(termsDialog())
        assertEquals(ShellActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun termsLinkOpensTheLegalPage() {
        val splash = launch()
        val content = termsDialog()!!.binding.contentText
        val text = content.text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        // The text holds two links, and the one that starts before the word Privacy is taken as
        // the user agreement.
        assertEquals(2, links.size)
        links.first { text.getSpanStart(it) < text.indexOf("Privacy") }.onClick(content)
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(LegalWebActivity::class.java.name, intent.component!!.className)
        assertEquals("User Agreement", intent.getStringExtra("extra_title"))
        // Only the presence of a URL is checked, not its value.
        assertNotNull(intent.getStringExtra("extra_url"))
        val page = Robolectric.buildActivity(LegalWebActivity::class.java, intent).setup().get()
        assertEquals("User Agreement", page.binding.titleText.text.toString())
        page.binding.backButton.performClick()
        assertTrue(page.isFinishing)
    }
}
