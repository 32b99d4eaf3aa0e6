package com.drabenex.xmediator.core.api.entities

/**
 * The outcome of XMediatorAds.startWith.
 */
sealed class InitResult {
    data class Success(val config: Map<String, Any?> = emptyMap()) : InitResult()

    sealed class Error(val errorCode: Int, val message: String) : InitResult() {
        object ReInit : Error(1, "Initialization already called with another app key")
        object RequestFailed : Error(2, "Initialization request failed")

        override fun toString(): String = "InitResult.Error(errorCode=$errorCode, message=$message)"
    }
}
