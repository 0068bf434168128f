/*
 * Receives splash ad events for a SplashActivity; clicks and shows are only logged under the
 * agentad tag, while a close also tells the activity to move on via navigateNext.
 */
package ads;

import ai.galdenix.agentclaw.ui.splash.SplashActivity;

import android.util.Log;

import com.bytedance.sdk.openadsdk.CSJSplashAd;

public final class SplashAdEventListener implements CSJSplashAd.SplashAdListener {
    public final SplashActivity activity;

    public SplashAdEventListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onSplashAdClick(CSJSplashAd cSJSplashAd) {
        Log.d("agentad", "onSplashAdClick");
    }

    @Override
    public final void onSplashAdClose(CSJSplashAd cSJSplashAd, int closeType) {
        Log.d("agentad", "onSplashAdClose closeType=" + closeType);
        // Closing is the only event that advances the splash screen, whatever closeType is
        // reported.
        this.activity.navigateNext();
    }

    @Override
    public final void onSplashAdShow(CSJSplashAd cSJSplashAd) {
        Log.d("agentad", "onSplashAdShow");
    }
}
