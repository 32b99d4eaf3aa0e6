/*
 * Reference queue whose poll methods return the next queued reference cast to TaggedWeakReference,
 * or null when the queue is empty.
 */
package app.tapjoy.connect;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

public final class TrackingReferenceQueue<T> extends ReferenceQueue<T> {
    @SuppressWarnings("unchecked")
    public final TaggedWeakReference<T> pollTracked() {
        return (TaggedWeakReference<T>) super.poll();
    }

    /**
     * Overriding poll applies the same cast for callers that use the base ReferenceQueue type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final Reference<T> poll() {
        return (TaggedWeakReference<T>) super.poll();
    }
}
