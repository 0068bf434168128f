/*
 * Handles the ad SDK init result for the splash screen: failure schedules a SplashLoadTask with
 * action 0, which just navigates on, and success schedules action 1, which loads a splash ad.
 */
package ads;

import ai.galdenix.agentclaw.ui.splash.SplashActivity;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;

public final class SplashInitCallback implements TTAdSdk.Callback {
    public final SplashActivity activity;

    public SplashInitCallback(SplashActivity splashActivity) {

        this.activity = splashActivity;
    }

    @Override
    public final void fail(int code, String message) {

        Log.e("agentad", "GroMore init fail code=" + code + " msg=" + message);
        // Posted with runOnUiThread so the task runs on the UI thread whichever thread reports the
        // result; success below does the same.
        this.activity.runOnUiThread(new SplashLoadTask(this.activity, 0));
    }

    @Override
    public final void success() {

        Log.d("agentad", "GroMore init success, thread=" + Thread.currentThread().getName());
        this.activity.runOnUiThread(new SplashLoadTask(this.activity, 1));
    }
}
