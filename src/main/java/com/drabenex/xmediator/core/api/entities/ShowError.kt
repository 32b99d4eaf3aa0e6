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
    data class ShowFailed(val code: Int? = null, val message: String? = null) : ShowError()

    override fun toString(): String = when (this) {
        is Capped -> "Capped($reason)"
        is ShowFailed -> "ShowFailed(code=$code, message=$message)"
        else -> javaClass.simpleName
    }
}
