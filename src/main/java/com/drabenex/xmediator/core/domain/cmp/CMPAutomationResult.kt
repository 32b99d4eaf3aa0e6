/*
 * Holds the outcome of one consent-automation run: a status plus provider name, version and
 * ad-request permission, each of which may be null.
 */
package com.drabenex.xmediator.core.domain.cmp

data class CMPAutomationResult(
    val status: AutomationStatus,
    val cmpProviderName: String?,
    val cmpProviderVersion: String?,
    val canRequestAds: Boolean?,
) {
    /**
     * Each status pairs a log description with a numeric code from 1 to 5. CMPAutomation sets only
     * ConsentGathered, RequirementsUpdateFailed and ConsentFailed.
     */
    sealed class AutomationStatus(val description: String, val code: Int) {
        object ConsentGathered : AutomationStatus("Consent gathered successfully.", 1)
        object ConsentAlreadyGathered :
            AutomationStatus("Consent already gathered on a previous session.", 2)

        object InvalidClassName : AutomationStatus("Invalid classname.", 3)
        object RequirementsUpdateFailed :
            AutomationStatus("Failed to update consent requirements.", 4)

        object ConsentFailed : AutomationStatus("Failed to gather user consent.", 5)
    }
}
