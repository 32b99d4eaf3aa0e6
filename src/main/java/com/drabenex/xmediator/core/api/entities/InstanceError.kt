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

    data object Timeout : InstanceError()
    data object InitTimeout : InstanceError()
    data object InitializationFailed : InstanceError()
    data class InvalidConfiguration(val message: String) : InstanceError()
    data object InvalidClassname : InstanceError()
    data object ReinitializationUnsupported : InstanceError()
    data object UnsupportedType : InstanceError()
    data class Skipped(val reason: String) : InstanceError()
    data object Unexpected : InstanceError()
}
