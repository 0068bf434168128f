package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.dashboard.DashboardActivity
import ai.galdenix.agentclaw.ui.shell.ShellActivity
import ai.galdenix.agentclaw.ui.splash.SplashActivity
import android.app.Activity
import android.content.Intent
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

/** A later launch, then the shell sidebar's "Local web" item. */
fun openDashboard(): DashboardActivity {
    val shell = startShell()
    shadowOf(Looper.getMainLooper()).idle()
    shell.binding.navWebLocal.performClick()
    return follow<DashboardActivity>(shell).get()
}

/** Builds the Activity that [from] asked to start last, checking it is a [T]. */
inline fun <reified T : Activity> follow(from: Activity): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(T::class.java.name, intent?.component?.className)
    return Robolectric.buildActivity(T::class.java, intent).setup()
}

operator fun <T : Activity> ActivityController<T>.component1(): T = get()
operator fun <T : Activity> ActivityController<T>.component2(): Intent = intent

/** Runs the main looper until [done] holds (background work posts back to it); fails after about 7 s. */
fun idleUntil(done: () -> Boolean) {
    repeat(400) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(5)
    }
    throw AssertionError("condition not met")
}
