/*
 * Keeps one weakly held listener per instance id so callbacks can reach the object that claimed
 * that id. register refuses an id whose listener is still alive. A garbage-collected listener
 * frees its id. unregister removes an entry only when called by its owner.
 */
package com.drabenex.xmediator.mediation.ironsource

import java.lang.ref.WeakReference

abstract class IronSourceManager<T> {

    private val listeners = HashMap<String, WeakReference<T>>()

    fun getListener(instanceId: String): T? {
        return listeners[instanceId]?.get()
    }

    @Synchronized
    fun register(listener: T, instanceId: String): Boolean {
        if(listeners[instanceId]?.get() != null)
            return false

        listeners[instanceId] = WeakReference(listener)
        return true
    }

    @Synchronized
    fun unregister(listener: T, instanceId: String) {
        if(listeners[instanceId]?.get() === listener)
            listeners.remove(instanceId)
    }
}
