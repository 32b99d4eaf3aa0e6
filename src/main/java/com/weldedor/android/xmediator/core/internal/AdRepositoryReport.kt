/*
 * Holds cache status in a LinkedHashMap, so entries keep insertion order.
 */
package com.weldedor.android.xmediator.core.internal

data class AdRepositoryReport(
    val cacheStatus: LinkedHashMap<Any?, Any?>
)
