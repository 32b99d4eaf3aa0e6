/*
 * Keeps EcpmUpdate entries for discarded cached instances and logs what passes through.
 * addDiscarded logs a non-empty list at info level and appends it to a thread-safe queue.
 * reportDiscarded only logs and never touches the queue. An empty list in either method logs at
 * debug level and stops there. The remaining static methods build the log text and per-entry
 * descriptions.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.collector.CollectorFunction;
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository.HealthCheckRepositoryThunk;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.collections.CollectionsKt;

public final class DiscardedInstanceRepository implements InstanceReporter {
    /**
     * Unbounded and safe for concurrent adds. addDiscarded is the only method here that puts
     * entries into it.
     */
    public final ConcurrentLinkedQueue<EcpmUpdate> pending = new ConcurrentLinkedQueue<>();

    /**
     * Logging only: the list is not stored, so calling this leaves the pending queue unchanged.
     */
    public static void reportDiscarded(ArrayList list) {
        if (list.isEmpty()) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(InstanceCacheLogTags.TAG, new NoArgSupplier(5));
            return;
        }
        XMediatorLogger.INSTANCE.info_brL6HTI(InstanceCacheLogTags.TAG, new HealthCheckRepositoryThunk(list, 9));
    }

    public final void addDiscarded(ArrayList list) {
        // Returning early on an empty list keeps the queue unchanged and avoids an info log with
        // no entries.
        if (list.isEmpty()) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(InstanceCacheLogTags.TAG, new NoArgSupplier(4));
            return;
        }
        XMediatorLogger.INSTANCE.info_brL6HTI(InstanceCacheLogTags.TAG, new HealthCheckRepositoryThunk(list, 8));
        // The whole list is appended in its order. The same entry passed twice is queued twice,
        // because no duplicate check is made.
        this.pending.addAll(list);
    }

    public static final String noDiscardedInstancesFoundMessage() {
        return "Discarded cached instances repository - No discarded instances found.";
    }

    public static final String noDiscardedInstancesToAddMessage() {
        return "Discarded cached instances repository - No discarded instances to add.";
    }

    /**
     * The message holds the list size, then the result of CollectionsKt.Q applied to the list with
     * CollectorFunction(13).
     */
    public static final String reportingMessage(List list) {
        return "Discarded cached instances repository - Reporting " + list.size() + " discarded instances: "
                + CollectionsKt.Q(list, null, null, null, new CollectorFunction(13), 31);
    }

    public static final String addingMessage(List list) {
        return "Discarded cached instances repository - Adding " + list.size() + " discarded instances: "
                + CollectionsKt.Q(list, null, null, null, new CollectorFunction(12), 31);
    }

    /**
     * For id "a1" and lossEcpm 0.5 the builder holds "[id=a1, lossEcpm=0.5, notifyParams=" before
     * TextJoiner.appendClosing receives notifyParams and ']'. describeAdded below builds text in
     * exactly the same format.
     */
    public static final CharSequence describeReported(EcpmUpdate update) {
        update.getClass();
        return TextJoiner.appendClosing(new StringBuilder("[id=").append(update.id).append(", lossEcpm=").append(update.lossEcpm)
                .append(", notifyParams="), update.notifyParams, ']');
    }

    public static final CharSequence describeAdded(EcpmUpdate update) {
        update.getClass();
        return TextJoiner.appendClosing(new StringBuilder("[id=").append(update.id).append(", lossEcpm=").append(update.lossEcpm)
                .append(", notifyParams="), update.notifyParams, ']');
    }
}
