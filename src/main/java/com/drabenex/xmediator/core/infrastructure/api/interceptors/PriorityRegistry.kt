package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch.HostSwitchInterceptor
import kotlin.reflect.KClass
import okhttp3.Interceptor

/**
 * The order PriorityInterceptor runs its interceptors in: a lower number runs earlier, and an
 * interceptor of another class runs last.
 */
internal object PriorityRegistry {
    private val order: List<KClass<out Interceptor>> = listOf(
        ErrorResponseInterceptor::class,
        HostSwitchInterceptor::class,
        RequestCompressionInterceptor::class,
        PacingInterceptor::class,
        HeaderInterceptor::class,
    )

    fun priorityOf(type: KClass<out Interceptor>): Int =
        order.indexOf(type).takeIf { it >= 0 } ?: order.size
}
