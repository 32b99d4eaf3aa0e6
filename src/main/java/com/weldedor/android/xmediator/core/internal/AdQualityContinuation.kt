/*
 * Keeps the locals that initializeAllAdQualityServices needs across suspension points: the
 * per-provider result map, the current item, key and service. Each resume stores the incoming
 * value, marks label and re-enters the owner with this frame.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.adquality.domain.service.AdQualityService
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation node of the coroutine state machine backing
 * [AdQualityServiceInitializer.initializeAllAdQualityServices].
 */
internal class AdQualityContinuation(
    private val owner: AdQualityServiceInitializer,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var label: Int = 0
    var result: Any? = null
    var results: Map<AdQualityProvider, Result<String, InitializationFailure>>? = null
    var item: Any? = null
    var key: Any? = null
    var service: AdQualityService? = null

    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result.value
        // Sets the sign bit while keeping the lower bits that hold the resume point; the owner
        // gets null arguments and reads its state from the fields above.
        label = label or Int.MIN_VALUE
        return owner.initializeAllAdQualityServices(null, null, null, this)
    }
}
