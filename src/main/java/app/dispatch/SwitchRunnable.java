/*
 * Runs one of several small, unrelated jobs, chosen by taskId, with target and payload as its two
 * operands whose types depend on that id. Callers build an instance with one of three constructors
 * and hand it on as a Runnable. run casts both fields to the types its case expects, so a
 * mismatched pair fails with ClassCastException. Several cases catch their own failures and return
 * quietly, case 8 always opens its condition variable, and case 6 reposts the same instance while
 * an animation is running.
 */
package app.dispatch;

import app.anim.AnimationHelper;
import app.core.AppState;
import app.core.DescriptionBuilder;
import app.core.TaskRunnable;
import app.font.TypefaceCallback;
import app.function.ValueConsumer;
import app.log.ErrorLogger;
import app.report.DataReportHolder;
import app.session.LogSession;
import app.util.AppHelpers;
import app.util.ConfigChecker;
import app.util.DataReportUtil;
import app.ui.ChatActivity;
import app.ui.ClickCallback;
import app.wrap.MultiTypeWrapper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.ConditionVariable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.room.J_2;

import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import z0.g;
import z0.h_2;

public final class SwitchRunnable implements Runnable {
    /**
     * Selects the branch in run and toString; ids 0 to 10 have their own cases, and any other
     * value takes the reflective default branch.
     */
    public final int taskId;
    public final Object target;
    public final Object payload;

    /**
     * Takes target first and payload second; the four-argument constructor takes them in the
     * opposite order.
     */
    public SwitchRunnable(int taskId, Object target, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Throwable e;
        Object objInvoke;
        RuntimeException e2;
        int i = this.taskId;
        switch (i) {
            case 0:
                EntryMode callback = (EntryMode) this.payload;
                CommandHandler commandHandler = (CommandHandler) this.target;
                try {
                    // Blocks until the handler's result is ready. An ExecutionException is
                    // unwrapped so the callback sees its cause, while runtime exceptions and
                    // errors are passed on as they are; onSuccess runs only when nothing was
                    // thrown.
                    objInvoke = DataReportUtil.awaitResult(commandHandler);
                } catch (ExecutionException e3) {
                    callback.onFailure(e3.getCause());
                    return;
                } catch (RuntimeException e5) {
                    e = e5;
                    callback.onFailure(e);
                    return;
                } catch (Error e4) {
                    e = e4;
                    callback.onFailure(e);
                    return;
                }
                callback.onSuccess(objInvoke);
                return;
            case 1:
                MultiTypeWrapper multiTypeWrapper = (MultiTypeWrapper) this.target;
                TypefaceCallback typefaceCallback = (TypefaceCallback) multiTypeWrapper.target;
                // The wrapper may hold no callback, in which case the loaded typeface is dropped.
                if (typefaceCallback != null) {
                    typefaceCallback.onTypefaceLoaded((Typeface) this.payload);
                    return;
                }
                return;
            case 2:
                ((ValueConsumer) this.target).accept(this.payload);
                return;
            case 3:
                try {
                    // The reply goes into the static DataReportHolder.report field, which every
                    // holder shares, so the last upload to finish wins. On any failure a result
                    // with success false and the stack trace in resultCode takes its place, so the
                    // field is set on both paths.
                    DataReportHolder.report = ((DataReportService) ((DataReportHolder) this.payload).service).reportData((DataReportRequest) this.target);
                    return;
                } catch (Throwable th) {
                    DataReportResult result = new DataReportResult();
                    DataReportHolder.report = result;
                    result.success = false;
                    StringWriter stringWriter = new StringWriter();
                    th.printStackTrace(new PrintWriter(stringWriter));
                    result.resultCode = "static data rpc upload error, " + stringWriter.toString();
                    StringWriter stringWriter2 = new StringWriter();
                    th.printStackTrace(new PrintWriter(stringWriter2));
                    stringWriter2.toString();
                    return;
                }
            case 4:
                try {
                    // A null window or any exception from the lookup or from setSoftInputMode ends
                    // the job without changing the input mode.
                    Window window = ((Activity) this.target).getWindow();
                    if (window != null) {
                        window.setSoftInputMode(((Integer) this.payload).intValue());
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            case 5:
                Context context = (Context) this.payload;
                String str = (String) this.target;
                // A non-empty id that fails the check ends the job at once; an empty or null id
                // skips the check and goes straight to the loop.
                if (!TextUtils.isEmpty(str) && !ConfigChecker.isValid(context, str)) {
                    return;
                }
                // Each of up to four passes reads the first stored value under the DataReportUtil
                // class lock, and the loop stops early when that value is empty or fails the
                // check.
                for (int i2 = 0; i2 < 4; i2++) {
                    Context context2 = (Context) this.payload;
                    String firstDeviceId;
                    // Locking on the class object shares the lock with any static synchronized
                    // methods of DataReportUtil.
                    synchronized (DataReportUtil.class) {
                        firstDeviceId = null;
                        if (context2 != null) {
                            J_2 store = DataReportUtil.getStore(context2);
                            if (!store.a_5.isEmpty()) {
                                try {
                                    // Only the first entry in the map's iteration order is used; a
                                    // failure while reading it is logged and leaves the value
                                    // null, which then ends the loop.
                                    firstDeviceId = (String) ((Map.Entry) store.a_5.entrySet().iterator().next()).getValue();
                                } catch (Throwable th2) {
                                    ErrorLogger.logError(th2);
                                }
                            }
                        }
                    }
                    if (TextUtils.isEmpty(firstDeviceId) || !ConfigChecker.isValid((Context) this.payload, firstDeviceId)) {
                        return;
                    }
                }
                return;
            case 6:
                AnimationHelper animationHelper = ((SwipeDismissBehavior) this.payload).a;
                // While the helper is running, the same instance reposts itself for the next
                // animation frame, so it runs once per frame until the animation stops or the
                // helper is null.
                if (animationHelper == null || !animationHelper.isRunning()) {
                    return;
                }
                ((View) this.target).postOnAnimation(this);
                return;
            case 7:
                LogSession logSession = ((ChatActivity) this.payload).session;
                // A missing or finished session gets no log entry.
                if (logSession == null || logSession.finished) {
                    return;
                }
                AppHelpers.logMessage(logSession, "biz", "ErrActNotCreated", "");
                // The message reaches the click callback only when error reporting is on in the
                // global app state, and the session is marked reported before that.
                if (AppState.getInstance().reportErrors) {
                    ((ChatActivity) this.payload).session.reported = true;
                    ((ClickCallback) this.target).onMessage(ErrorLogger.getMessage());
                    return;
                }
                return;
            case 8:
                TaskRunnable taskRunnable = (TaskRunnable) this.target;
                ConditionVariable conditionVariable = (ConditionVariable) this.payload;
                try {
                    // Opening the condition variable in finally releases any thread waiting on it
                    // even when the task throws; the exception still propagates.
                    taskRunnable.run();
                    return;
                } finally {
                    conditionVariable.open();
                }
            case 9:
                ((g) this.target).a = this.payload;
                return;
            case 10:
                ((Application) this.target).unregisterActivityLifecycleCallbacks((g) this.payload);
                return;
            default:
                try {
                    Method method = h_2.d;
                    Object obj3 = this.target;
                    Object obj4 = this.payload;
                    if (method != null) {
                        // The three-argument method is used when it was found, with the
                        // two-argument one as the fallback.
                        method.invoke(obj3, obj4, Boolean.FALSE, "AppCompat recreation");
                        return;
                    } else {
                        h_2.e.invoke(obj3, obj4, Boolean.FALSE);
                        return;
                    }
                } catch (RuntimeException e6) {
                    e2 = e6;
                    // Only the "Unable to stop" failure of the stop call is passed on
                    if (e2.getClass() == RuntimeException.class && e2.getMessage() != null && e2.getMessage().startsWith("Unable to stop")) {
                        throw e2;
                    }
                    return;
                } catch (Throwable th3) {
                    // An exception thrown inside the invoked method arrives wrapped in
                    // InvocationTargetException, so it lands here and is only logged.
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", th3);
                    return;
                }
        }
    }

    @Override // java.lang.Object
    public String toString() {
        switch (this.taskId) {
            case 0:
                // Appends one extra holder to the builder's tail chain and gives it the payload as
                // its mode; every other task id falls back to Object.toString.
                DescriptionBuilder builder = new DescriptionBuilder(SwitchRunnable.class.getSimpleName());
                DataReportHolder dataReportHolder = new DataReportHolder(3);
                ((DataReportHolder) builder.tail).service = dataReportHolder;
                builder.tail = dataReportHolder;
                dataReportHolder.mode = (EntryMode) this.payload;
                return builder.toString();
            default:
                return super.toString();
        }
    }

    /**
     * Takes payload first and target second, the reverse of the three-argument constructor.
     */
    public SwitchRunnable(Object obj, Object obj2, int i, boolean z) {
        this.taskId = i;
        this.payload = obj;
        this.target = obj2;
    }

    /**
     * Fixes the id to case 6, placing the behavior and view in the slots that case reads.
     */
    public SwitchRunnable(SwipeDismissBehavior swipeDismissBehavior, View view, boolean z) {
        this.taskId = 6;
        this.payload = swipeDismissBehavior;
        this.target = view;
    }
}
