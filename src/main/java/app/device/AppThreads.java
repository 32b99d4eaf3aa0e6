/*
 * Provides one shared executor, built when the class loads, whose threads come from a factory
 * named "MRGS app thread".
 */
package app.device;

import games.my.mrgs.internal.utils.ThreadUtils;

import app.measurement.NamedThreadFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class AppThreads {
    public static final ThreadPoolExecutor appExecutor;

    static {
        NamedThreadFactory threadFactory = new NamedThreadFactory("MRGS app thread");
        // Core size is processorCount, and tasks beyond the busy core threads wait in the
        // unbounded queue.
        appExecutor = new ThreadPoolExecutor(ThreadUtils.processorCount, Integer.MAX_VALUE, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
    }
}
