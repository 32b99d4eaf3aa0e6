/*
 * Holds the app details shown in the report; noData builds a placeholder where every text field is
 * "N/D" and both consent flags are null, which the view model uses as its starting state until
 * real data arrives.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.presentation

import com.drabenex.xmediator.core.api.entities.ConsentInformation

data class AppInfoUI(
    val appKey: String,
    val sdkVersion: String,
    val bundleId: String,
    val appVersion: String,
    val ifa: String,
    val xIfa: String,
    val consentInformation: ConsentInformation
) {

    companion object {
        internal fun noData(): AppInfoUI = AppInfoUI(
            appKey = "N/D",
            sdkVersion = "N/D",
            bundleId = "N/D",
            appVersion = "N/D",
            ifa = "N/D",
            xIfa = "N/D",
            consentInformation = ConsentInformation(
                hasGDPRConsent = null,
                hasCCPAConsent = null,
            )
        )
    }
}
