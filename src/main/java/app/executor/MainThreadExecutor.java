/*
 * Process-wide singleton that owns one TaskExecutor and posts Runnables to the main thread through
 * a Handler created on first use.
 */
package app.executor;

import android.os.Looper;

import app.ui.CommonBase;

public final class MainThreadExecutor extends CommonBase {

  /**
   * Volatile so that the double-checked locking in getInstance publishes a fully built instance to
   * other threads.
   */
  public static volatile MainThreadExecutor instance;

  public static final ThreadExecutor directExecutor = new ThreadExecutor(0);

  public final TaskExecutor taskExecutor = new TaskExecutor();

  public MainThreadExecutor() {
    super(7);
  }
  
  public static MainThreadExecutor getInstance() {
    if (instance != null) {
      return instance;
    }
    synchronized (MainThreadExecutor.class) {
      if (instance == null) {
        instance = new MainThreadExecutor();
      }
    }
    return instance;
  }

  public void postToMainThread(Runnable runnable) {
    // Double-checked under taskExecutor.lock, so concurrent first calls create only one Handler.
    if (taskExecutor.mainHandler == null) {
      synchronized (taskExecutor.lock) {
        if (taskExecutor.mainHandler == null) {
          taskExecutor.mainHandler = TaskExecutor.createAsyncHandler(Looper.getMainLooper());
        }
      }
    }
    taskExecutor.mainHandler.post(runnable);
  }

}
