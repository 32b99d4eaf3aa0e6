/*
 * Holds consent signals; each may be null, which ConsentBundler treats as not given.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
    val reset: Boolean?
)
