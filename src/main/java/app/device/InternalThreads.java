/*
 * Creates shared execution resources once, when the class loads. There is a single-thread executor
 * that runs tasks one at a time in submission order, a pool of threads named "MRGS internal
 * thread", and a Handler that posts to the main looper.
 */
package app.device;

import android.os.Handler;
import android.os.Looper;

import games.my.mrgs.internal.utils.ThreadUtils;

import app.measurement.NamedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class InternalThreads {
    public static final Handler mainHandler;
    public static final ThreadPoolExecutor internalExecutor;
    public static final ExecutorService singleExecutor;

    static {
        singleExecutor = Executors.newSingleThreadExecutor();
        NamedThreadFactory threadFactory = new NamedThreadFactory("MRGS internal thread");
        // Core size is processorCount, and extra tasks wait in the unbounded queue. The
        // five-second keep-alive applies only to threads above the core size.
        internalExecutor = new ThreadPoolExecutor(
            ThreadUtils.processorCount, Integer.MAX_VALUE, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
