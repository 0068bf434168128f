package app.executor;

import java.util.concurrent.Executor;

public final class ThreadExecutor implements Executor {

  // 0: run on the shared thread pool, otherwise run in the calling thread
  public final int mode;

  public ThreadExecutor(int mode) {
    this.mode = mode;
  }

  @Override
  public void execute(Runnable command) {
    // Any mode other than 0 runs the command synchronously on the caller's thread, before execute
    // returns.
    switch (mode) {
      case 0:
        MainThreadExecutor.getInstance().taskExecutor.threadPool.execute(command);
        break;
      default: command.run();
      break;
    }
  }
}
