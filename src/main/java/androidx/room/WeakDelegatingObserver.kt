/*
 * Forwards invalidations to a weakly held delegate; once it has been collected, the observer
 * removes itself from the tracker's map, lowers the per-table observer counts, and resyncs
 * triggers if a table lost its last observer.
 */
package androidx.room

import java.lang.ref.WeakReference

class WeakDelegatingObserver internal constructor(
    private val tracker: InvalidationTracker,
    delegate: DelegateDatabase
) : InvalidationObserver(delegate.tables) {
    /**
     * The weak reference lets the delegate be collected while this observer stays registered.
     */
    private val delegateRef: WeakReference<InvalidationObserver> = WeakReference(delegate)

    override fun notifyInvalidated(tables: Set<String?>) {
        val delegate = delegateRef.get()
        if (delegate == null) {
            // The delegate was collected, so this observer unregisters itself.
            val removed = synchronized(tracker.observerMap) {
                tracker.observerMap.remove(this) as ObserverTables?
            }
            // A null result means another call already removed this observer, so the counts are
            // not lowered twice.
            if (removed != null) {
                val observedTableTracker = tracker.observedTableTracker
                val tableIds = removed.tableIds.copyOf()
                var needsSync = false
                synchronized(observedTableTracker) {
                    val counts = observedTableTracker.tableObserversCount as LongArray
                    // The post-decrement compares the old count, so a count of 1 drops to 0 and
                    // flags a trigger resync.
                    for (tableId in tableIds) {
                        // The last observer of a table is gone.
                        if (counts[tableId]-- == 1L) {
                            needsSync = true
                            observedTableTracker.needsSync = true
                        }
                    }
                }
                // The resync runs outside the counts lock, and only while the database is open.
                if (needsSync) {
                    val database = tracker.database
                    if (database.isOpenInternal) {
                        tracker.syncTriggers(database.openHelper.writableDatabase)
                    }
                }
            }
        } else {
            delegate.notifyInvalidated(tables)
        }
    }
}
