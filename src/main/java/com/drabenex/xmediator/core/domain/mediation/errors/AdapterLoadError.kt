package com.drabenex.xmediator.core.domain.mediation.errors

/**
 * Why an adapter could not be created, initialized or loaded. AdapterLoadErrorMapper turns each
 * case into the public InstanceError.
 */
sealed class AdapterLoadError {
    data class RequestFailed(
        val adapterCode: Int? = null,
        val errorName: String? = null,
        val reason: String? = null,
    ) : AdapterLoadError()

    object InitTimeout : AdapterLoadError()
    object Timeout : AdapterLoadError()
    object Initialization : AdapterLoadError()
    object InvalidConfiguration : AdapterLoadError()
    object InvalidClassname : AdapterLoadError()
    object ReInitialization : AdapterLoadError()
    object UnsupportedType : AdapterLoadError()
    data class Skipped(val reason: String) : AdapterLoadError()
    data class Blocked(val reason: String) : AdapterLoadError()
    object Unexpected : AdapterLoadError()
}
