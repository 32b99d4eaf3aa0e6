/*
 * Maps an interceptor class to the ordinal of its InterceptorType, and logs a warning and falls
 * back to LowestPriority for any class not listed.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.apiRequestCategory
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.reflect.KClass

internal object InterceptorTypeResolver {
    @Suppress("CyclomaticComplexMethod")
    fun ordinalFor(interceptorClass: KClass<*>): Int = when (interceptorClass) {
        NetworkLoggingInterceptor::class -> InterceptorType.ResponseErrorLogger
        CircuitBreakerInterceptor::class -> InterceptorType.CircuitBreaker
        HostSwitchingInterceptor::class -> InterceptorType.HostSupplier
        GzipRequestInterceptor::class -> InterceptorType.GzipRequest
        PacingInterceptor::class -> InterceptorType.Pacing
        TraceHeaderInterceptor::class -> InterceptorType.Header
        SettingsHeaderInterceptor::class -> InterceptorType.SettingsResultHeader
        RoundTripLatencyInterceptor::class -> InterceptorType.RoundTripLatency
        else -> {
            // The message is built inside a lambda handed to the logger.
            XMediatorLogger.warning(Category.apiRequestCategory) { unknownInterceptorMessage(interceptorClass) }
            InterceptorType.LowestPriority
        }
    }.ordinal

    private fun unknownInterceptorMessage(interceptorClass: KClass<*>): String =
        "Adding unknown interceptor: $interceptorClass"
}
