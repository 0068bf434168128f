/*
 * Robolectric tests for the startup screen, which shows progress, rotating tips and an error row
 * driven by its view model's uiState, then moves to the shell. A first run is told apart from a
 * later one by the first_run flag in MMKV, which also decides whether the subtitle shows. Two
 * tests set uiState directly to check the binding alone, and one advances the main looper by a
 * fixed time to catch the tip rotation.
 */
package ai.galdenix.agentclaw

import R.StartupUiState
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import ai.galdenix.agentclaw.ui.startup.StartupActivity
import android.os.Looper
import android.view.View
import app.di.AppContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The startup (onboarding) screen. */
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    /**
     * Advances the main looper in 50 ms steps for up to 200 rounds with a short real sleep between
     * them, and returns early once done() holds, without failing if it never does.
     */
    private fun idleUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(5)
        }
    }

    @Test
    fun firstRunCompletesStoresFlagsAndOpensTheShell() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, startup.binding.subtitleView.visibility)
        assertTrue(startup.binding.tips.text.startsWith("tips："))
        // The screen finishes itself once its run completes, so the stored flags are checked after
        // that.
        idleUntil { startup.isFinishing }
        assertFalse(AppContainer.mmkv.decodeBool("first_run", true))
        assertTrue(AppContainer.mmkv.decodeBool("node_enabled", false))
        // A finished run leaves the bar at 100.
        assertEquals(100, startup.binding.progressBar.progress)
        assertEquals(ShellActivity::class.java.name, shadowOf(startup).nextStartedActivity.component!!.className)
    }

    @Test
    fun laterRunHidesTheSubtitle() {
        Robolectric.buildActivity(StartupActivity::class.java)
        // Clearing first_run before the screen is built makes it take the later-run path.
        AppContainer.mmkv.encode("first_run", false)
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        assertEquals(View.GONE, startup.binding.subtitleView.visibility)
    }

    @Test
    fun errorStateShowsAndClearsTheErrorRow() {
        val controller = Robolectric.buildActivity(StartupActivity::class.java).setup()
        val startup = controller.get()
        // Progress 0.5 shows as 50 on the bar, and isRunning true disables retry while the error
        // is shown.
        startup.viewModel.uiState.value = StartupUiState(progress = 0.5, errorMessage = "Node failed", isRunning = true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, startup.binding.errorContainer.visibility)
        assertEquals("Node failed", startup.binding.errorText.text.toString())
        assertEquals(50, startup.binding.progressBar.progress)
        assertFalse(startup.binding.retryButton.isEnabled)
        // A state with no error hides the row, empties its text and enables retry again.
        startup.viewModel.uiState.value = StartupUiState(progress = 0.6)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, startup.binding.errorContainer.visibility)
        assertEquals("", startup.binding.errorText.text.toString())
        assertTrue(startup.binding.retryButton.isEnabled)
    }

    @Test
    fun tipsRotateEveryThreeSeconds() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val tips = startup.resources.getStringArray(R.array.startup_tips).map { "tips：$it" }
        // Clearing the text first means any tip found afterwards was written by the rotation.
        startup.binding.tipsText.text = ""
        // Just over three seconds, so at least one rotation has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_100))
        assertTrue(startup.binding.tipsText.text.toString() in tips)
    }

    @Test
    fun skipOpensTheShell() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        // Skip opens the shell and finishes the screen without waiting for progress.
        startup.binding.skip.performClick()
        assertEquals(ShellActivity::class.java.name, shadowOf(startup).nextStartedActivity.component!!.className)
        assertTrue(startup.isFinishing)
    }
}
