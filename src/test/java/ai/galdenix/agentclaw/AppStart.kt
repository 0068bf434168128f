package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.shell.ShellActivity
import ai.galdenix.agentclaw.ui.splash.SplashActivity
import android.os.Looper
import app.di.AppContainer
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The app's own start on a later launch: with the terms accepted and onboarding done, as the
 * launcher stores them, the launcher Activity routes home; the shell is built from the intent it sent.
 */
fun startShellController(): ActivityController<ShellActivity> {
    AppContainer.mmkv.encode("terms_accepted", true)
    AppContainer.mmkv.encode("first_run", false)
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    repeat(200) {
        if (shadowOf(splash).peekNextStartedActivity() != null) return@repeat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
    val home = shadowOf(splash).nextStartedActivity
    assertEquals(ShellActivity::class.java.name, home.component!!.className)
    return Robolectric.buildActivity(ShellActivity::class.java, home).setup()
}

fun startShell(): ShellActivity = startShellController().get()

/** Runs the main looper until [done] holds (background work posts back to it); fails after about 7 s. */
fun idleUntil(done: () -> Boolean) {
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(5)
    }
    throw AssertionError("condition not met")
}
