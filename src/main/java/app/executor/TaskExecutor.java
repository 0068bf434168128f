/*
 * Holds the shared four-thread pool and a lazily set main-thread Handler, and builds a Handler for
 * a Looper by a path chosen from the API level.
 */
package app.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.CommonBase;

public final class TaskExecutor extends CommonBase {

  /**
   * Set by MainThreadExecutor.postToMainThread under lock. It is volatile so readers outside the
   * lock see it.
   */
  public volatile Handler mainHandler;

  public final Object lock = new Object();

  public final ExecutorService threadPool = Executors.newFixedThreadPool(4, new PoolThreadFactory());

  public TaskExecutor() {
    super(7);
  }

  public static Handler createAsyncHandler(Looper looper) {
    Handler handler;
    if (Build.VERSION.SDK_INT >= 28) {
      handler = AsyncHandlerFactory.create(looper);
    } else {
      // Before API 28 the async Handler constructor is hidden, so reach it through reflection
      try {
        Constructor constructor = Handler.class.getDeclaredConstructor(Looper.class,
                                                                       Handler.Callback.class,
          boolean.class);
        // The arguments match the (Looper, Callback, boolean) constructor: no callback and true
        // for the boolean.
        handler = (Handler)constructor.newInstance(looper, null, true);
      } catch (IllegalAccessException | InstantiationException | NoSuchMethodException ignored) {
        // If the constructor is missing or cannot be used, fall back to an ordinary Handler on the
        // same Looper.
        handler = new Handler(looper);
      } catch (InvocationTargetException e) {
        handler = new Handler(looper);
      }
    }
    return handler;
  }

}
