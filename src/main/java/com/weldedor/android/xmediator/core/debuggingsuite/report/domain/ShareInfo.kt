/*
 * Builds a snapshot of app identity, consent flags and adapter integration status from an
 * AppInfoUI and a NetworkInfo. Every constructor is private, so the companion from() functions are
 * the only way in. The outer from() turns each NetworkStatus entry into an AdapterShareInfo and
 * the consent data into a ConsentShareInfo. When the network info is not a Success, both adapter
 * lists stay null rather than empty.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.domain

import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.weldedor.android.xmediator.core.debuggingsuite.report.presentation.AppInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import j6.c

internal class ShareInfo private constructor(
    @c("appKey") val appKey: String?,
    @c("appVersion") val appVersion: String?,
    @c("sdkVersion") val sdkVersion: String?,
    @c("xifa") val xifa: String?,
    @c("bundleId") val bundleId: String?,
    @c("idfa") val idfa: String?,
    @c("consentInfomation") val consentInfomation: ConsentShareInfo?,
    @c("integratedAdapters") val integratedAdapters: List<AdapterShareInfo>?,
    @c("missingIntegration") val missingIntegration: List<AdapterShareInfo>?,
) {
    class ConsentShareInfo private constructor(
        @c("hasUserConsent") val hasUserConsent: Boolean?,
        @c("doNotSell") val doNotSell: Boolean?,
        @c("isChildDirected") val isChildDirected: Boolean?,
    ) {
        companion object {
            /**
             * Returns null only when all three flags are null. Partial consent, such as only
             * doNotSell = true, still yields an object with the other two fields null.
             */
            fun from(consentInformation: ConsentInformation): ConsentShareInfo? =
                if (consentInformation.hasUserConsent == null &&
                    consentInformation.doNotSell == null &&
                    consentInformation.isChildDirected == null
                ) {
                    null
                } else {
                    ConsentShareInfo(
                        hasUserConsent = consentInformation.hasUserConsent,
                        doNotSell = consentInformation.doNotSell,
                        isChildDirected = consentInformation.isChildDirected,
                    )
                }
        }
    }

    class AdapterShareInfo private constructor(
        @c("partnerName") val partnerName: String?,
        @c("adapterVersion") val adapterVersion: String? = null,
        @c("sdkVersion") val sdkVersion: String? = null,
    ) {
        companion object {
            /**
             * A successful adapter carries its name together with both the adapter and SDK version
             * strings.
             */
            fun from(adapter: NetworkStatus.Successful): AdapterShareInfo = AdapterShareInfo(adapter.name, adapter.adapterVersion, adapter.sdkVersion)

            /**
             * A missing adapter supplies only its name, so adapterVersion and sdkVersion take
             * their null defaults.
             */
            fun from(adapter: NetworkStatus.MissingAdapter): AdapterShareInfo = AdapterShareInfo(adapter.name)
        }
    }

    companion object {
        @Suppress("MoveVariableDeclarationIntoWhen")
        fun from(
            appInfo: AppInfoUI,
            networkInfo: NetworkInfo,
        ): ShareInfo {
            // This destructures a Pair of lists. Any NetworkInfo other than Success yields null to
            // null, which leaves integratedAdapters and missingIntegration null.
            val (successAdapters, missingAdapters) =
                when (networkInfo) {
                    is NetworkInfo.Success -> {
                        networkInfo.successAdapters.map { AdapterShareInfo.from(it) } to networkInfo.missingAdapters.map { AdapterShareInfo.from(it) }
                    }
                    else -> null to null
                }
            // App fields are copied across unchanged, except that xIfa fills xifa and ifa fills
            // idfa.
            return ShareInfo(
                appKey = appInfo.appKey,
                appVersion = appInfo.appVersion,
                sdkVersion = appInfo.sdkVersion,
                xifa = appInfo.xIfa,
                idfa = appInfo.ifa,
                bundleId = appInfo.bundleId,
                consentInfomation = ConsentShareInfo.from(appInfo.consentInformation),
                integratedAdapters = successAdapters,
                missingIntegration = missingAdapters,
            )
        }
    }
}
