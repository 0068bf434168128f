// Stand-in for the ad SDK (not served by any registry): it serves no ads. Init reports success
// and every splash load reports "no ad", so the app's splash moves straight on.
package com.bytedance.sdk.openadsdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig

object TTAdSdk {
    interface Callback {
        fun success()
        fun fail(code: Int, message: String)
    }

    private val adManager = TTAdManager()

    @JvmStatic
    fun init(context: Context, config: TTAdConfig, callback: Callback) {
        Handler(Looper.getMainLooper()).post { callback.success() }
    }

    @JvmStatic
    fun getAdManager(): TTAdManager = adManager
}

class TTAdConfig(val customController: TTCustomController?)

class TTAdManager {
    fun createAdNative(context: Context): TTAdNative = TTAdNative()
}

class TTAdNative {
    interface CSJSplashAdListener {
        fun onSplashLoadSuccess(ad: CSJSplashAd)
        fun onSplashLoadFail(error: CSJAdError)
        fun onSplashRenderSuccess(ad: CSJSplashAd)
        fun onSplashRenderFail(ad: CSJSplashAd, error: CSJAdError)
    }

    fun loadSplashAd(slot: AdSlot, listener: CSJSplashAdListener, timeoutMillis: Int) {
        Handler(Looper.getMainLooper()).post { listener.onSplashLoadFail(CSJAdError(20001, "no ad")) }
    }
}

class CSJAdError(val code: Int, val msg: String)

class CSJSplashAd {
    interface SplashAdListener {
        fun onSplashAdShow(ad: CSJSplashAd)
        fun onSplashAdClick(ad: CSJSplashAd)
        fun onSplashAdClose(ad: CSJSplashAd, closeType: Int)
    }

    /**
     * Both bodies are empty, so the listener is never called and nothing enters the container,
     * unlike the real SDK, whose showSplashView places the ad in it.
     */
    fun setSplashAdListener(listener: SplashAdListener) {}
    fun showSplashView(container: ViewGroup) {}
}

class AdSlot private constructor(val codeId: String, val width: Int, val height: Int) {
    class Builder {
        private var codeId = ""
        private var width = 0
        private var height = 0
        fun setCodeId(codeId: String) = apply { this.codeId = codeId }
        fun setImageAcceptedSize(width: Int, height: Int) = apply { this.width = width; this.height = height }
        fun build() = AdSlot(codeId, width, height)
    }
}

abstract class TTCustomController {
    open fun getMediationPrivacyConfig(): IMediationPrivacyConfig? = null
    open fun isCanUseAndroidId() = false
    open fun isCanUseLocation() = false
    open fun isCanUsePhoneState() = false
    open fun isCanUseWifiState() = false
    open fun isCanUseWriteExternal() = false
}
