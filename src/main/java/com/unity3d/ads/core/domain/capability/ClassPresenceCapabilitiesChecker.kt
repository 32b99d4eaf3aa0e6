package com.unity3d.ads.core.domain.capability

import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities

/**
 * [CapabilitiesChecker] that reports capabilities determined by probing for the presence
 * of optional third-party classes on the classpath. Each capability is enabled when
 * its corresponding class resolves via [Class.forName].
 *
 * A class missing on the classpath is treated as "capability absent" and is omitted
 * from the result.
 */
class ClassPresenceCapabilitiesChecker(
    private val isClassPresent: (className: String) -> Boolean = { className ->
        isClassResolvable(className)
    },
) : CapabilitiesChecker {

    // The order of PROBES sets the order of the returned capabilities. Each probe matches the
    // class name exactly as written, so a renamed or stripped class reads as absent.
    companion object {
        /**
         * Capability-to-classname mappings. Each capability is reported when its
         * classname is resolvable via [Class.forName].
         */
        val PROBES: List<Pair<QuickCapabilities.Android.Capability, String>> = listOf(
            QuickCapabilities.Android.Capability.CAPABILITY_CRONET to "org.chromium.net.CronetEngine",
            QuickCapabilities.Android.Capability.CAPABILITY_CRONET_FALLBACK_PROVIDER to "org.chromium.net.impl.JavaCronetProvider",
            QuickCapabilities.Android.Capability.CAPABILITY_OKHTTP3 to "okhttp3.OkHttpClient",
            QuickCapabilities.Android.Capability.CAPABILITY_PLAY_SERVICES_BASE to "com.google.android.gms.common.GoogleApiAvailability",
            QuickCapabilities.Android.Capability.CAPABILITY_OMID to "com.iab.omid.library.unity3d.Omid",
            QuickCapabilities.Android.Capability.CAPABILITY_INSTALL_REFERRER to "com.android.installreferrer.api.InstallReferrerClient",
            QuickCapabilities.Android.Capability.CAPABILITY_APP_SET_ID to "com.google.android.gms.appset.AppSet",
            QuickCapabilities.Android.Capability.CAPABILITY_FIREBASE_INSTALLATIONS to "com.google.firebase.installations.FirebaseInstallations",
            QuickCapabilities.Android.Capability.CAPABILITY_BILLING_CLIENT to "com.android.billingclient.api.BillingClient",
            QuickCapabilities.Android.Capability.CAPABILITY_AD_QUALITY to "com.ironsource.adqualitysdk.sdk.IronSourceAdQuality"
        )
    }

    // Every probe is re-evaluated on each call, with no caching here. If no class resolves, the
    // result is an empty list. Any predicate may replace the default isClassResolvable.
    override fun invoke(): List<QuickCapabilities.Android.Capability> = PROBES
        .filter { (_, className) -> isClassPresent(className) }
        .map { (capability, _) -> capability }
}
