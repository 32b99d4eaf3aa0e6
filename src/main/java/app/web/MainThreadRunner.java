/*
 * Runs a task on the main looper after clearing the flag on any FlaggedRunnable. The task runs
 * inline when the caller is already on the handler's looper, and is posted to it otherwise.
 */
package app.web;

import android.os.Handler;
import android.os.Looper;

import io.bidmachine.util.FlaggedRunnable;
import threading.MainExecutor;

public abstract class MainThreadRunner {
    public static final MainExecutor mainExecutor = new MainExecutor();


    public static void runOnMainThread(Runnable runnable) {
        try {
            if (runnable instanceof FlaggedRunnable) {
                ((FlaggedRunnable) runnable).setFlag(false);
            }
        } catch (Throwable e) {
            // A failure here must not keep the runnable from running.
        }
        Looper looper = Looper.myLooper();
        Handler mainHandler = MainExecutor.mainHandler;
        // The loopers are compared so that a call made on the main thread runs synchronously,
        // before this method returns.
        if (looper == mainHandler.getLooper()) {
            runnable.run();
            return;
        }
        mainHandler.post(runnable);
    }
}
