/*
 * Runnable run on the splash activity's UI thread that either navigates past the splash or starts
 * loading a splash ad, chosen by the action code; only action 1 loads, and every other value calls
 * navigateNext.
 */
package ads;

import ai.galdenix.agentclaw.ui.splash.SplashActivity;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import kotlin.Pair;

public final class SplashLoadTask implements Runnable {
    public final int action;
    public final SplashActivity activity;

    public SplashLoadTask(SplashActivity splashActivity, int action) {

        this.action = action;
        this.activity = splashActivity;
    }

    @Override
    public final void run() {

        switch (this.action) {
            case 0:
                this.activity.navigateNext();
                return;
            case 1:
                SplashActivity splashActivity = this.activity;
                TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(splashActivity);
                // getSplashSize must return a Pair of Numbers, width first and height second;
                // other element types fail the casts below.
                Pair size = splashActivity.getSplashSize();
                int width = ((Number) size.component1()).intValue();
                int height = ((Number) size.component2()).intValue();
                // The slot asks for images of the splash view's size, e.g. a 1080 and 1920 pair
                // requests 1080 by 1920.
                AdSlot adSlot = new AdSlot.Builder().setCodeId("YOUR_SPLASH_CODE_ID").setImageAcceptedSize(width, height).build();
                Log.d("agentad", "loadSplashAd start codeId=YOUR_SPLASH_CODE_ID size=" + width + "x" + height);
                // The load listener receives the activity; 3500 is passed as the load timeout
                // argument.
                adNative.loadSplashAd(adSlot, new SplashAdLoadListener(splashActivity), 3500);
                return;
            case 2:
                this.activity.navigateNext();
                return;
            default:
                this.activity.navigateNext();
                return;
        }
    }
}
