package com.drabenex.xmediator.core.domain.mediation.errors

/**
 * Why an adapter could not show its ad. ShowFailed keeps the network's code and name; Blocked is
 * reported as no longer available.
 */
sealed class AdapterShowError {
    data class ShowFailed(val adapterCode: Int? = null, val errorName: String? = null) : AdapterShowError()
}
