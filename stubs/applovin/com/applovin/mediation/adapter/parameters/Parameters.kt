/*
 * Stand-in for the AppLovin SDK (see com/applovin/sdk/AppLovinSdk.kt): what MAX hands a network
 * adapter at initialization and with each ad.
 */
package com.applovin.mediation.adapter.parameters

import android.os.Bundle

open class MaxAdapterParameters(
    val serverParameters: Bundle = Bundle(),
    private val userConsent: Boolean? = null,
    val isDoNotSell: Boolean? = null,
    val isAgeRestrictedUser: Boolean? = null,
    val consentString: String? = null,
) {
    fun hasUserConsent(): Boolean? = userConsent
}

class MaxAdapterInitializationParameters(
    serverParameters: Bundle = Bundle(),
    userConsent: Boolean? = null,
    isDoNotSell: Boolean? = null,
    isAgeRestrictedUser: Boolean? = null,
    consentString: String? = null,
) : MaxAdapterParameters(serverParameters, userConsent, isDoNotSell, isAgeRestrictedUser, consentString)

class MaxAdapterResponseParameters(
    val adUnitId: String?,
    val thirdPartyAdPlacementId: String?,
    val bidResponse: String? = null,
    val bidExpirationMillis: Long = -1,
    serverParameters: Bundle = Bundle(),
) : MaxAdapterParameters(serverParameters)
