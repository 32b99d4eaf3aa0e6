/*
 * Weak reference that carries a tag object and is enqueued on its TrackingReferenceQueue after its
 * referent is collected.
 */
package app.tapjoy.connect;

import java.lang.ref.WeakReference;

public final class TaggedWeakReference<T> extends WeakReference<T> {
    public final Object tag;

    public TaggedWeakReference(Object tag, T obj, TrackingReferenceQueue<T> queue) {
        super(obj, queue);
        this.tag = tag;
    }
}
