package com.drabenex.xmediator.mediation.applovin.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps one live instance per key. It holds weak references, so an instance that has been
 * garbage-collected no longer blocks its key.
 */
internal class AdCache<InstanceAd> {
    private val instances = ConcurrentHashMap<String, WeakReference<InstanceAd>>()

    /**
     * Applovin cache ads by adUnitId and we allow for multiple instances of this adapter with the same adUnitId
     * We need to handle the case someone tries to load the adUnitId twice by error cause it is not allowed
     * and will create inconsistent behaviours.
     */
    fun tryCache(instanceKey: String, instance: InstanceAd): Boolean {
        // A key counts as taken only while its referent is alive. A cleared reference lets a new
        // instance claim the key.
        if (instances.containsKey(instanceKey) && instances[instanceKey]?.get() != null) {
            return false
        }
        XMediatorLogger.debug(Category.adCache) { instanceKey.toAddInstanceMessage() }
        instances[instanceKey] = WeakReference(instance)
        return true
    }

    fun release(instanceKey: String, instance: InstanceAd) {
        if (instances.containsKey(instanceKey)) {
            // Removes the entry only if it holds this same instance. A stale holder releasing late
            // cannot evict a newer owner of the key.
            instances[instanceKey]?.get()?.takeIf { it == instance }?.let {
                XMediatorLogger.debug(Category.adCache) { instanceKey.toRemoveInstanceMessage() }
                instances.remove(instanceKey)
            }
        }
    }
}
