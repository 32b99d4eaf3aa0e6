/*
 * Weak reference that also holds a strong link to its owner, so the owner stays reachable after
 * the referent is cleared and enqueued.
 */
package app.tapjoy;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class CleanupReference extends WeakReference {
    public final Object owner;

    public CleanupReference(Object owner, Object referent, ReferenceQueue referenceQueue) {
        super(referent, referenceQueue);
        this.owner = owner;
    }
}
