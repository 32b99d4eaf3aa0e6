package com.drabenex.xmediator.core.api.entities

/**
 * Represents the consent of the user that the app collects for legal reasons.
 *
 * @param [hasUserConsent] User of the app agreed to the collection of data necessary to provide personalized ads and analytics data to be sent to third party partners like advertising networks.
 * @param [doNotSell] User agreed not to sell its data to third party partners.
 * @param [isChildDirected] The content in the app is directed to children.
 * @param [isCMPAutomationEnabled] App should request the consent information without needing to call SetConsentInformation.
 */
class ConsentInformation(
    val hasUserConsent: Boolean? = null,
    val doNotSell: Boolean? = null,
    val isChildDirected: Boolean? = null,
    val isCMPAutomationEnabled: Boolean = false,
    val cmpDebugSettings: CMPDebugSettings? = null
) {

    /**
     * Compares the three consent flags and the automation flag only. Two instances that differ
     * only in cmpDebugSettings are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class is required, so null or any other type is unequal.
        if (other?.javaClass != ConsentInformation::class.java) return false

        other as ConsentInformation

        if (hasUserConsent != other.hasUserConsent) return false
        if (doNotSell != other.doNotSell) return false
        if (isChildDirected != other.isChildDirected) return false
        if (isCMPAutomationEnabled != other.isCMPAutomationEnabled) return false

        return true
    }

    /**
     * Built from the same fields as equals, leaving out cmpDebugSettings. The nullable flags are
     * added with null counting 0, so it does not matter which one is set. With one flag true
     * (1231) and automation false (1237), the result is 31 * 1231 + 1237 = 39398.
     */
    override fun hashCode(): Int {
        var result = hasUserConsent?.hashCode() ?: 0
        result += (doNotSell?.hashCode() ?: 0)
        result += (isChildDirected?.hashCode() ?: 0)
        result = 31 * result + isCMPAutomationEnabled.hashCode()
        return result
    }

    override fun toString() = "[hasUserConsent=$hasUserConsent, doNotSell=$doNotSell, isChildDirected=$isChildDirected, isCMPAutomationEnabled=$isCMPAutomationEnabled, cmpDebugSettings=$cmpDebugSettings]"
}
