/*
 * Reference queue whose poll methods cast each dequeued reference to CleanupReference; polling a
 * reference of any other type throws ClassCastException.
 */
package app.tapjoy;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;

public final class CleanupQueue extends ReferenceQueue {
    public final CleanupReference pollTracked() {
        return (CleanupReference) super.poll();
    }

    @Override
    public final Reference poll() {
        return (CleanupReference) super.poll();
    }
}
