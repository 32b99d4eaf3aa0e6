package com.drabenex.xmediator.mediation.unity.utils

import java.lang.ref.WeakReference

/**
 * The adapters with a load in progress, by their own id, held weakly so a dropped adapter does not
 * keep its entry alive.
 */
class IdsInUse<T> {
    val instances: MutableMap<String, WeakReference<T>> = java.util.concurrent.ConcurrentHashMap()
}
