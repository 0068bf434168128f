package ai.galdenix.agentclaw.ui.splash

import ads.AdCustomController
import ads.SplashInitCallback
import ads.StartRouteCheck
import ads.TermsGateCheck
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.chat.util.ClickCallback
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import kotlinx.coroutines.launch

/**
 * The launcher: the terms gate first, then the splash ad, then the start route (onboarding or
 * home). Every ad outcome ends in [navigateNext].
 */
class SplashActivity : AppCompatActivity() {
    private var adStarted = false
    val adContainer by lazy { FrameLayout(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(adContainer)
        lifecycleScope.launch { TermsGateCheck(this@SplashActivity)() }
    }

    /** The first call, once the terms are accepted, starts the splash ad; the next one routes on. */
    fun navigateNext() {
        if (!adStarted) {
            adStarted = true
            TTAdSdk.init(this, TTAdConfig(AdCustomController()), SplashInitCallback(this))
            return
        }
        lifecycleScope.launch { StartRouteCheck(ClickCallback(this@SplashActivity, 3))() }
    }

    fun getSplashSize(): Pair<Int, Int> = resources.displayMetrics.let { it.widthPixels to it.heightPixels }

    companion object {
        fun navigateNext(activity: SplashActivity) = activity.navigateNext()
    }
}
