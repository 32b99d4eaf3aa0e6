/*
 * Describes why an ad was blocked, as a reason text plus optional extra values that default to
 * null.
 */
package com.drabenex.xmediator.core.domain.adquality.domain.entities

class AdQualityAdBlockedInfo @JvmOverloads constructor(
    val reason: String,
    val extras: Map<String, Any>? = null,
) {
    override fun toString(): String = "AdQualityAdBlockedInfo(reason=$reason, extras=$extras)"
}
