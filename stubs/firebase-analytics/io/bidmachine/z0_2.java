// Stand-in for Firebase Analytics (not served): calls are recorded in memory and logged, and
// nothing is sent. Names are those the project calls.
package io.bidmachine;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The analytics executor; the last argument tells the callers apart and is not used. */
public class z0_2 extends ThreadPoolExecutor {
    public z0_2(int core, int max, long keepAlive, TimeUnit unit, BlockingQueue<Runnable> queue, int kind) {
        super(core, max, keepAlive, unit, queue);
    }
}
