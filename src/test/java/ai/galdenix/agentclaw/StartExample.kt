package ai.galdenix.agentclaw

import ai.galdenix.agentclaw.ui.splash.SplashActivity
import app.di.AppContainer
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.account.AccountStandIn
import standin.gateway.GatewayStandIn
import ui.terms.TermsDialog
import java.time.Duration

/**
 * The app's start, as README says: launches the launcher Activity under Robolectric, plays the
 * host's part (ticks and accepts the terms, starts each Activity the app asks for) and prints
 * what each screen shows. The agent gateway and the account server are their stand-ins on this
 * machine, which the app's settings point at. Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    private fun texts(view: View, out: MutableList<String> = mutableListOf()): List<String> {
        if (view.visibility != View.VISIBLE) return out
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
        return out
    }

    private fun show(title: String, root: View) {
        println("== $title")
        texts(root).forEach { println("   $it") }
    }

    private fun next(from: Activity): Activity? {
        var intent: Intent? = null
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            intent = shadowOf(from).nextStartedActivity
            if (intent != null) return Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get()
            Thread.sleep(10)
        }
        return null
    }

    @Test
    fun start() {
        val gateway = GatewayStandIn.start()
        val account = AccountStandIn.start()
        AppContainer.mmkv.encode("node_gateway_port", gateway.port)
        AppContainer.mmkv.encode("gateway_base_url", account.baseUrl)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val terms = ShadowDialog.getLatestDialog() as TermsDialog
        show("Terms dialog", terms.binding.root)
        terms.binding.checkLayout.performClick()
        terms.binding.acceptButton.performClick()
        var screen = next(splash)
        while (screen != null) {
            show(screen.javaClass.simpleName, screen.window.decorView)
            screen = next(screen)
        }
        gateway.close()
        account.close()
    }
}
