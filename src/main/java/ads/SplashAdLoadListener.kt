/*
 * Handles splash ad loading for SplashActivity: a load success is only logged, a rendered ad gets
 * an event listener and is shown in adContainer, and a failed load or render is logged and
 * followed by navigateNext, so the splash does not wait on the ad.
 */
package ads

import ai.galdenix.agentclaw.ui.splash.SplashActivity
import android.util.Log
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdNative

/** Shows a rendered splash ad in the activity; any failure moves the app on. */
class SplashAdLoadListener(private val activity: SplashActivity) : TTAdNative.CSJSplashAdListener {
    override fun onSplashLoadSuccess(ad: CSJSplashAd) {
        Log.d("agentad", "onSplashLoadSuccess")
    }

    override fun onSplashLoadFail(error: CSJAdError) {
        Log.d("agentad", "onSplashLoadFail code=${error.code} msg=${error.msg}")
        activity.navigateNext()
    }

    override fun onSplashRenderSuccess(ad: CSJSplashAd) {
        ad.setSplashAdListener(SplashAdEventListener(activity))
        ad.showSplashView(activity.adContainer)
    }

    override fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError) {
        Log.d("agentad", "onSplashRenderFail code=${error.code} msg=${error.msg}")
        activity.navigateNext()
    }
}
