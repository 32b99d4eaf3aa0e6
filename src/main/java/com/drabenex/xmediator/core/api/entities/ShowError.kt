package com.drabenex.xmediator.core.api.entities

/**
 * Why a show did not happen.
 */
sealed class ShowError {
    object NotRequested : ShowError()
    object Loading : ShowError()
    object NoLongerAvailable : ShowError()
    object AlreadyUsed : ShowError()
    data class Capped(val reason: String? = null) : ShowError()
    data class ShowFailed(val adapterCode: Int? = null, val errorName: String? = null) : ShowError()

    override fun toString(): String = when (this) {
        is Capped -> "Capped($reason)"
        is ShowFailed -> "ShowFailed(adapterCode=$adapterCode, errorName=$errorName)"
        else -> javaClass.simpleName
    }
}
