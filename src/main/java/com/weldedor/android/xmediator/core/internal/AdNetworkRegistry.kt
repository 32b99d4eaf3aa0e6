/*
 * Maps Java package-name prefixes to the name of the monetization partner whose code lives under
 * them, as one fixed, ordered table. The only data is the companion's adNetworks set of CrashInfo
 * entries, each pairing a partner name with its prefixes. Because of @JvmField, Java code reads
 * the set as a static field without a getter. The class declares no members of its own, so nothing
 * has to be called or initialized before the table is read.
 */
package com.weldedor.android.xmediator.core.internal

/**
 * Instances hold no state, so every AdNetworkRegistry sees the same companion set, and adding a
 * partner means adding an entry to that set rather than changing this class. When a prefix is
 * tested with a starts-with check, a trailing dot limits it to that package and its subpackages:
 * "com.chartboost.sdk." matches "com.chartboost.sdk.Foo" but not "com.chartboost.sdkx.Foo". A few
 * prefixes here have no trailing dot, such as "com.amazon.device.ads" and
 * "com.iab.omid.library.ogury". Under the same check they also match any package whose name merely
 * begins with that text.
 */
internal class AdNetworkRegistry : NetworkRegistry {
    /**
     * setOf keeps insertion order, and that order matters because some prefixes overlap. For
     * example, "com.fyber.inneractive.sdk.Foo" starts with both a fyber prefix and the broader
     * fairbid prefix "com.fyber.", so it fits both entries. If a caller takes the first match
     * while iterating, moving fairbid above fyber would change which partner is reported. Put a
     * narrower entry before any broader one that contains it. The xmediator entry includes
     * "com.weldedor.android.", the package of this registry, so this library's own classes map to
     * "xmediator" and not to any ad partner. Several partners also list a
     * "com.iab.omid.library.<partner>" prefix, which sends each partner's bundled copy of that
     * library to that partner.
     */
    companion object {
        // Package prefixes that identify each monetization partner's classes
        @JvmField
        val adNetworks: Set<CrashInfo> = setOf(
            CrashInfo(
                monetizationPartner = "applovin",
                packagePrefixes = setOf("com.applovin.", "com.iab.omid.library.applovin."),
            ),
            CrashInfo(
                monetizationPartner = "aps",
                packagePrefixes = setOf("com.amazon.device.ads", "com.amazon.aps.", "com.iab.omid.library.amazon"),
            ),
            CrashInfo(
                monetizationPartner = "facebook",
                packagePrefixes = setOf("com.facebook.ads."),
            ),
            CrashInfo(
                monetizationPartner = "fyber",
                packagePrefixes = setOf("com.fyber.inneractive.sdk.", "com.fyber.marketplace.", "com.digitalturbine.ignite.", "com.iab.omid.library.fyber."),
            ),
            CrashInfo(
                monetizationPartner = "fairbid",
                packagePrefixes = setOf("com.fyber.", "com.digitalturbine.onedt."),
            ),
            CrashInfo(
                monetizationPartner = "moloco",
                packagePrefixes = setOf("com.moloco.sdk."),
            ),
            CrashInfo(
                monetizationPartner = "chartboost",
                packagePrefixes = setOf("com.chartboost.sdk."),
            ),
            CrashInfo(
                monetizationPartner = "adcolony",
                packagePrefixes = setOf("com.adcolony.sdk.", "com.iab.omid.library.adcolony."),
            ),
            CrashInfo(
                monetizationPartner = "google",
                packagePrefixes = setOf(
                    "com.google.android.gms.ads.",
                    "com.google.android.gms.internal.ads.",
                    "com.google.android.libraries.ads.",
                    "ads_mobile_sdk.",
                    "com.google.android.ump.",
                ),
            ),
            CrashInfo(
                monetizationPartner = "hyprmx",
                packagePrefixes = setOf("com.hyprmx.android.", "com.koushikdutta.quack.", "com.iab.omid.library.jungroup."),
            ),
            CrashInfo(
                monetizationPartner = "tappx",
                packagePrefixes = setOf("com.tappx.", "com.iab.omid.library.tappx."),
            ),
            CrashInfo(
                monetizationPartner = "inmobi",
                packagePrefixes = setOf("com.inmobi.", "com.iab.omid.library.inmobi."),
            ),
            CrashInfo(
                monetizationPartner = "ironsource",
                packagePrefixes = setOf(
                    "com.ironsource.",
                    "com.unity3d.mediation.",
                    "com.unity3d.ironsourceads.",
                    "com.iab.omid.library.ironsrc.",
                ),
            ),
            CrashInfo(
                monetizationPartner = "mintegral",
                packagePrefixes = setOf("com.mbridge.msdk.", "com.iab.omid.library.mmadbridge."),
            ),
            CrashInfo(
                monetizationPartner = "mobilefuse",
                packagePrefixes = setOf("com.mobilefuse.", "com.iab.omid.library.mobilefuse."),
            ),
            CrashInfo(
                monetizationPartner = "nefta",
                packagePrefixes = setOf("com.nefta.sdk."),
            ),
            CrashInfo(
                monetizationPartner = "ogury",
                packagePrefixes = setOf("com.ogury.", "io.presage.", "com.iab.omid.library.ogury"),
            ),
            CrashInfo(
                monetizationPartner = "pangle",
                packagePrefixes = setOf(
                    "com.bytedance.",
                    "com.bykv.vk.openvk.",
                    "com.apm.insight.",
                    "com.pgl.ssdk.",
                    "com.iab.omid.library.bytedance",
                ),
            ),
            CrashInfo(
                monetizationPartner = "stack",
                packagePrefixes = setOf("io.bidmachine.", "com.explorestack."),
            ),
            CrashInfo(
                monetizationPartner = "unity",
                packagePrefixes = setOf("com.unity3d.ads.", "com.unity3d.services.", "com.unity3d.scar.", "gatewayprotocol.", "com.iab.omid.library.unity3d."),
            ),
            CrashInfo(
                monetizationPartner = "yandex",
                packagePrefixes = setOf("com.yandex.mobile.ads.", "com.yandex.ads.", "com.monetization.ads.", "yads."),
            ),
            CrashInfo(
                monetizationPartner = "vungle",
                packagePrefixes = setOf("com.vungle.ads.", "com.iab.omid.library.vungle."),
            ),
            CrashInfo(
                monetizationPartner = "pollfish",
                packagePrefixes = setOf("com.pollfish."),
            ),
            CrashInfo(
                monetizationPartner = "appharbr",
                packagePrefixes = setOf("com.appharbr.", "p.haeg.w."),
            ),
            CrashInfo(
                monetizationPartner = "appsflyer",
                packagePrefixes = setOf("com.appsflyer."),
            ),
            CrashInfo(
                monetizationPartner = "xmediator",
                packagePrefixes = setOf("com.drabenex.xmediator.", "com.drabenex.android.xmediator.", "com.weldedor.android.", "com.weldedor.xmediator."),
            ),
        )
    }
}
