/*
 * Thread helpers over shared executors and the main-thread handler: serial or pooled background
 * work, main-thread checks and UI-thread dispatch.
 */
package games.my.mrgs.internal.utils;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;


import app.device.InternalThreads;
import app.device.MainThread;

import util.ResultCallback;

public final class ThreadUtils {
    public static final int processorCount = Runtime.getRuntime().availableProcessors();

    @NonNull
    public static Executor getSerialExecutor() {
        return InternalThreads.singleExecutor;
    }

    public static <T> void invokeInBackground(@NonNull Callable<T> task, @NonNull ResultCallback callback) {
        // Wraps the callable so its result reaches the callback, then queues it on the internal
        // executor.
        invokeInBackground(new util.ThreadUtils.ResultTask<>(task, callback));
    }

    public static void invokeInBackground(@NonNull Runnable runnable) {
        InternalThreads.internalExecutor.execute(runnable);
    }

    public static boolean isMainThread() {
        return MainThread.mainThread == Thread.currentThread();
    }

    public static void runOnUiThread(@NonNull Runnable runnable) {
        // On the main thread the runnable runs before this method returns; elsewhere it is posted
        // and runs later.
        if (isMainThread()) {
            runnable.run();
            return;
        }
        InternalThreads.mainHandler.post(runnable);
    }

    public static void sleepSafe(long millis) {
        try {
            // An interruption ends the sleep early and is swallowed, so callers can't tell whether
            // the full delay passed.
            Thread.sleep(millis);
        } catch (InterruptedException ignored) {
        }
    }
}
