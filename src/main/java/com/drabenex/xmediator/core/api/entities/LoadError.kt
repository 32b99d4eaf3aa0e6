package com.drabenex.xmediator.core.api.entities

/**
 * Why a load gave no ad.
 */
sealed class LoadError {
    object NoFill : LoadError()
    object AlreadyUsed : LoadError()
    object PlacementDisabled : LoadError()
    object AppDisabled : LoadError()
    data class RequestFailed(val error: HttpError) : LoadError()

    override fun toString(): String = javaClass.simpleName
}
