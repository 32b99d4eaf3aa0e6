/*
 * Under the callbacks lock, passes cachedCompliance to each queued callback, then empties the
 * queue.
 */
package games.my.mrgs.gdpr.internal

internal fun ComplianceCenter.notifyUpdated() {
    synchronized(callbacks) {
        callbacks.forEach { it.invoke(cachedCompliance, null) }
        callbacks.clear()
    }
}
