/*
 * Holds privacy consent signals, each nullable so an unset value stays distinct from false,
 * printed under the label Consent.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

public data class ConsentState(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
    val reset: Boolean?
) {
    override fun toString(): String =
        "Consent(hasUserConsent=$hasUserConsent, doNotSell=$doNotSell, isChildDirected=$isChildDirected, economicArea=$economicArea, reset=$reset)"
}
