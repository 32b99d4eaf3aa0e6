package com.drabenex.xmediator.core.api.entities

/**
 * Why one waterfall instance gave no ad.
 */
sealed class InstanceError {
    data class LoadFailed(
        val adapterCode: Int? = null,
        val errorName: String? = null,
        val reason: String? = null,
    ) : InstanceError()

    object Timeout : InstanceError()
    object InitTimeout : InstanceError()
    object InitializationFailed : InstanceError()
    data class InvalidConfiguration(val message: String) : InstanceError()
    object InvalidClassname : InstanceError()
    object ReinitializationUnsupported : InstanceError()
    object UnsupportedType : InstanceError()
    data class Skipped(val reason: String) : InstanceError()
    object Unexpected : InstanceError()
}
