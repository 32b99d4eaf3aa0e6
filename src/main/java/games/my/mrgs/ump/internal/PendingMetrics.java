/*
 * Buffers metric codes until the module starts, then sends them from the serial executor; once it
 * has started, codes go out immediately.
 */
package games.my.mrgs.ump.internal;

import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.internal.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class PendingMetrics {

    public volatile boolean started;
    // Metric codes queued until the module has started
    public final ArrayList pending;

    public PendingMetrics() {
        pending = new ArrayList();
    }

    public final void add(int code) {
        if(started){
            MRGSMetrics.addMetric(-20, 1, 1, code);
        }else {
            synchronized(pending){
                // Rechecked under the lock so that a code added while start is switching on is
                // sent, not queued in a list that flushPending has already emptied.
                if (started) {
                    MRGSMetrics.addMetric(-20, 1, 1, code);
                    return;
                }
                pending.add(Integer.valueOf(code));
            }
        }
    }

    public final void flush() {
        synchronized (pending) {
            // An empty queue skips scheduling a task on the executor.
            if (pending.isEmpty()) {
                return;
            }
        }

        ThreadUtils.getSerialExecutor().execute(() -> flushPending(this));
    }

    public static void flushPending(PendingMetrics pendingMetrics) {
        synchronized (pendingMetrics.pending){
            Iterator iterator=pendingMetrics.pending.iterator();
            while (iterator.hasNext()){
                Object entry=iterator.next();
                MRGSMetrics.addMetric(-20, 1, 1,((Number)entry).intValue());
            }
            // Example: queued codes [3, 7] send two metrics in order, and then the list is emptied
            // under the same lock.
            pendingMetrics.pending.clear();
        }
    }
}
