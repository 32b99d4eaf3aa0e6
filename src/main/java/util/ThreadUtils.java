package util;

import android.os.Handler;
import android.os.Looper;


import optional.Optional;

import games.my.mrgs.MRGSLog;

import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

    /**
     * Core and maximum sizes both equal the processor count, so the pool never grows beyond it.
     */
    public static final int corePoolSize = Runtime.getRuntime().availableProcessors();
    public static final int maximumPoolSize = corePoolSize;

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ThreadPoolExecutor threadPool = null;
    public static ExecutorService singleThreadExecutor = null;

    /**
     * The lazy setup is not synchronized, so two threads racing here can create two executors.
     */
    public static ExecutorService getSingleThreadExecutor() {
        if (singleThreadExecutor == null) {
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        return singleThreadExecutor;
    }

    public static void executeOnPool(Runnable runnable) {
        boolean ready = false;
        if (threadPool == null) {
            try {
                // Idle threads above the core size are dropped after 5 seconds, and the queue
                // holds 50 tasks.
                threadPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(50));
                ready = true;
            } catch (Throwable t) {
                MRGSLog.error("[ThreadPool] Thread pool Init failed", t);
            }
        } else {
            ready = true;
        }

        // When the queue is full the task is dropped with a log line, not rejected with an
        // exception.
        if (ready && threadPool.getQueue().remainingCapacity() > 0) {
            threadPool.execute(runnable);
            MRGSLog.d(String.format(Locale.ENGLISH, "[ThreadPool] Current size: %d. Active threads count: %d. Blocking queue remaining capacity: %d",
                    threadPool.getPoolSize(), threadPool.getActiveCount(), threadPool.getQueue().remainingCapacity()));
        } else {
            MRGSLog.error("[ThreadPool] Thread pool blocking queue is full. Something went wrong...");
        }
    }

    @Deprecated
    public static void postToMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * On the main thread the task runs at once; from any other thread it is posted.
     */
    public static void runOnMainThread(Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        Thread mainThread = mainLooper.getThread();
        Thread currentThread = Thread.currentThread();
        boolean isMainThread = mainThread == currentThread;
        if (!isMainThread) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public static final class ResultTask<T> implements Runnable {
        public final Callable<T> task;
        public final ResultCallback<T> callback;

        public ResultTask(Callable<T> task, ResultCallback<T> callback) {
            this.task = task;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The task runs on the calling thread, and its result or failure is posted to the main
            // thread.
            try {
                final T result = task.call();
                mainHandler.post(() -> callback.onResult(Optional.ofNullable(result)));
            } catch (Exception e) {
                MRGSLog.error("MRGSThreadUtil error", e);

                mainHandler.post(() -> callback.onResult(Optional.EMPTY));
            }
        }
    }
}
