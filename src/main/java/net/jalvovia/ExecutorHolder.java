/*
 * Sets up a thread pool with no core threads, no practical thread limit, a 60-second idle timeout
 * and a SynchronousQueue that hands each task straight to a thread.
 */
package net.jalvovia;

import androidx.annotation.RestrictTo;

import java.util.ArrayDeque;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class ExecutorHolder {

    public ExecutorHolder() {
        new ArrayDeque<>();
        new ArrayDeque<>();
        SynchronousQueue<Runnable> queue = new SynchronousQueue<>();
        new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, queue);
    }
}
