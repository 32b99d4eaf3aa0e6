package com.drabenex.xmediator.core.infrastructure.api.interceptors

import okhttp3.Interceptor

/**
 * Pairs an interceptor with its priority so that interceptors can be compared and sorted.
 */
internal class PrioritizedInterceptor(
    val priority: Int,
    val interceptor: Interceptor,
) : Comparable<PrioritizedInterceptor> {

    /**
     * Basic comparison rules:
     * - Compares priorities
     * - For equal priorities, compares the interceptors.
     */
    override fun compareTo(other: PrioritizedInterceptor): Int {
        // Ascending: a lower priority value runs earlier in the chain.
        var result = priority.compareTo(other.priority)
        if (result == 0) {
            result = when {
                // Same instance means same element, so duplicates collapse in the set.
                this.interceptor == other.interceptor -> 0
                interceptor::class.java == other.interceptor::class.java -> {
                    // Distinct instances of one class are ordered by hash code; different classes
                    // fall back to class name.
                    interceptor.hashCode().compareTo(other.interceptor.hashCode())
                }
                else -> interceptor::class.java.name.compareTo(other.interceptor::class.java.name)
            }
        }
        return result
    }
}
