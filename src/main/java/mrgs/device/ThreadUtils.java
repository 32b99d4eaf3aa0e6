/*
 * Provides thread plumbing: a shared background pool, a separate app pool, a single-thread
 * executor, a main-thread handler, and a task wrapper. The wrapper runs work in the background and
 * hands its result to a Loader on the main thread. The pools and handler live in nested holder
 * classes, so each is created when its holder is first used.
 */
package mrgs.device;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import app.util.Loader;
import games.my.mrgs.MRGSLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static androidx.annotation.RestrictTo.Scope.LIBRARY;

@RestrictTo(LIBRARY)
public final class ThreadUtils {

  public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

  /**
   * Run tasks on a background dedicated thread pool.
   */
  public static void execute(Runnable runnable) {
    Dispatch.threadPool.execute(runnable);
  }

  /**
   * Run Runnable on the MainThread.
   *
   * @param runnable new Runnable
   */
  public static void runOnMainThread(Runnable runnable) {
    // On the main thread the runnable runs immediately, before this call returns; from any other
    // thread it is queued and runs later.
    if (MainThread.mainLooperThread == Thread.currentThread()) {
      runnable.run();
    } else {
      Dispatch.mainHandler.post(runnable);
    }
  }

  public static final class MainThread {
    @NonNull
    public static final Thread mainLooperThread = Looper.getMainLooper().getThread();
  }


  public static final class Dispatch {

    @NonNull
    public final static Handler mainHandler;

    @NonNull
    public final static ThreadPoolExecutor threadPool;

    /**
     * Runs submitted tasks one at a time, in submission order.
     */
    public static final ExecutorService singleExecutor;

    static {
      singleExecutor = Executors.newSingleThreadExecutor();
      // With an unbounded LinkedBlockingQueue the executor adds threads only up to the core size.
      // At most CPU_COUNT threads run, and extra tasks wait in the queue. Core threads stay alive
      // because core timeout is not enabled.
      threadPool = new ThreadPoolExecutor(
          // Initial pool size
          CPU_COUNT,
          // Max pool size
          Integer.MAX_VALUE,
          // Keep alive time
          5, TimeUnit.SECONDS,
          new LinkedBlockingQueue<>(),
          new NamedThreadFactory("MRGS internal thread")
      );
      mainHandler = new Handler(Looper.getMainLooper());
    }

  }

  /**
   * A separate pool with the same sizing as Dispatch.threadPool, so its tasks do not queue behind
   * tasks in that pool.
   */
  public static final class BackgroundPool {
    @NonNull
    public final static ThreadPoolExecutor threadPool;

    static {
      threadPool = new ThreadPoolExecutor(
          // Initial pool size
          CPU_COUNT,
          // Max pool size
          Integer.MAX_VALUE,
          // Keep alive time
          5, TimeUnit.SECONDS,
          new LinkedBlockingQueue<>(),
          new NamedThreadFactory("MRGS app thread")
      );
    }

  }

  /**
   * Runs a task and posts its result to the callback on the main thread.
   */
  public static final class ResultTask<T> implements Runnable {
    public final Callable<T> callable;
    public final Loader<T> callback;

    public ResultTask(@NonNull final Callable<T> callable,
            @NonNull final Loader<T> callback) {
      this.callable = callable;
      this.callback = callback;

    }

    @Override
    public void run() {
      try {
        // The callable runs on whichever thread executes this task; only the delivery happens on
        // the main thread.
        T result = callable.call();
        Dispatch.mainHandler.post(new DeliverResult(result));
      } catch (Exception e) {
        MRGSLog.error("MRGSThreadUtil error", e);
        Dispatch.mainHandler.post(new DeliverFailure());
      }
    }

    private class DeliverResult implements Runnable {

      private final T result;

      DeliverResult(T result) {
        this.result = result;
      }

      @Override
      public void run() {
        callback.onLoadFinished(result);
      }
    }

    private class DeliverFailure implements Runnable {

      @Override
      public void run() {
        callback.onLoadFinished(null);
      }
    }
  }


  public static final class NamedThreadFactory implements ThreadFactory {

    public final String prefix;

    public NamedThreadFactory(String prefix) {
      this.prefix = prefix;
    }

    @Override
    public Thread newThread(@NonNull Runnable r) {
      // Every thread is named exactly with the prefix, with no number appended.
      return new Thread(r, prefix);
    }
  }


}
