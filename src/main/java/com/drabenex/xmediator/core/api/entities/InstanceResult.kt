package com.drabenex.xmediator.core.api.entities

import kotlin.time.Duration

/**
 * What happened to one waterfall instance in a load.
 */
sealed class InstanceResult {
    abstract val instanceInformation: InstanceInformation
    val information: InstanceInformation get() = instanceInformation

    data class Success(
        override val instanceInformation: InstanceInformation,
        val latency: Duration,
        val subNetwork: String?,
        val creativeId: String?,
        val ecpm: Float,
        val mediationNetwork: String,
        val mappedNetwork: String,
    ) : InstanceResult() {
        val latencyInMillis: Long get() = latency.inWholeMilliseconds
        val adNetwork: String get() = mappedNetwork
        val mediation: String get() = mediationNetwork
    }

    data class Failure(
        override val instanceInformation: InstanceInformation,
        val latency: Duration,
        val error: InstanceError,
    ) : InstanceResult()

    data class Unused(override val instanceInformation: InstanceInformation) : InstanceResult()
}
