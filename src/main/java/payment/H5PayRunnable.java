/*
 * Runs one H5 payment on whatever thread executes it: it opens a log session for the URL, calls
 * PayTask.h5Pay with the loading flag and passes the H5Result to the callback.
 */
package payment;

import android.app.Activity;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;

import paylog.LogSession;
import payresult.H5Result;

public final class H5PayRunnable implements Runnable {
    public final PayTask payTask;
    public final String url;
    public final boolean showLoading;
    public final H5PayCallback callback;

    public H5PayRunnable(PayTask payTask, String str, boolean z, H5PayCallback h5PayCallback) {

        this.payTask = payTask;
        this.url = str;
        this.showLoading = z;
        this.callback = h5PayCallback;
    }

    @Override
    public final void run() {

        PayTask payTask = this.payTask;
        // The Activity returned by PayTask.a for this task is passed to the LogSession together
        // with the URL and the payInterceptorWithUrl tag.
        Activity activity = PayTask.a(payTask);
        String str = this.url;
        LogSession logSession = new LogSession(activity, str, "payInterceptorWithUrl");
        H5Result result = payTask.h5Pay(logSession, str, this.showLoading);
        String str2 = result.resultCode;
        // callback must be non-null; the result is delivered whatever its resultCode is.
        this.callback.onPayResult(result);
    }
}
