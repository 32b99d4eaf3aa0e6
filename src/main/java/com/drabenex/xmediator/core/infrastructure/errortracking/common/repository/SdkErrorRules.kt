/*
 * A fixed table of error rules, each pairing a public id with the package names that belong to one
 * ad SDK or to this library itself. The table is built once, when the object is first used, and is
 * only read after that. Nothing in it changes at runtime.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.common.repository

import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRule

/**
 * Being an object, it has a single instance per class loader, so every reader sees the same set.
 */
object SdkErrorRules {

    @JvmField
    val sdkRules: Set<ErrorRule> = setOf(
        ErrorRule(
            publicId = "adview",
            packages = setOf("com.advg"),
        ),
        ErrorRule(
            publicId = "applovin",
            packages = setOf("com.applovin", "com.iab.omid.library.applovin"),
        ),
        ErrorRule(
            publicId = "aps",
            packages = setOf("com.amazon.device.ads"),
        ),
        ErrorRule(
            publicId = "criteo",
            packages = setOf("com.criteo.publisher"),
        ),
         ErrorRule(
            publicId = "facebook",
            packages = setOf("com.facebook.ads"),
        ),
        ErrorRule(
            publicId = "fyber",
            packages = setOf("com.fyber.inneractive.sdk", "com.iab.omid.library.fyber", "com.fyber.marketplace"),
        ),
        ErrorRule(
            publicId = "fairbid",
            packages = setOf("com.fyber"),
        ),
        ErrorRule(
            publicId = "moloco",
            packages = setOf("com.moloco.sdk"),
        ),
        ErrorRule(
            publicId = "helium",
            packages = setOf("com.chartboost.heliumsdk", "com.chartboost.mediation"),
        ),
        ErrorRule(
            publicId = "chartboost",
            packages = setOf("com.chartboost.sdk"),
        ),
        ErrorRule(
            publicId = "adcolony",
            packages = setOf("com.adcolony.sdk", "com.iab.omid.library.adcolony"),
        ),
        ErrorRule(
            publicId = "google",
            packages = setOf("com.google.android.gms.ads"),
        ),
        ErrorRule(
            publicId = "hyprmx",
            packages = setOf("com.hyprmx.android", "com.iab.omid.library.jungroup"),
        ),
        ErrorRule(
            publicId = "tappx",
            packages = setOf("com.tappx.sdk"),
        ),
        ErrorRule(
            publicId = "prebidmobile",
            packages = setOf("org.prebid.mobile", "com.drabenex.xmediator.mediation.prebid_mobile"),
        ),
        ErrorRule(
            publicId = "inmobi",
            packages = setOf("com.inmobi"),
        ),
        ErrorRule(
            publicId = "ironsource",
            packages = setOf("com.ironsource"),
        ),
        ErrorRule(
            publicId = "mintegral",
            packages = setOf("com.mbridge.msdk"),
        ),
        ErrorRule(
            publicId = "mobilefuse",
            packages = setOf("com.mobilefuse.sdk"),
        ),
        ErrorRule(
            publicId = "ogury",
            packages = setOf("com.ogury.core", "com.iab.omid.library.oguryco", "io.presage"),
        ),
        ErrorRule(
            publicId = "pangle",
            packages = setOf("com.bytedance", "com.bykv.vk.openvk", "com.apm.insight"),
        ),
        ErrorRule(
            publicId = "richaudience",
            packages = setOf("com.drabenex.xmediator.mediation.ra"),
        ),
        ErrorRule(
            publicId = "stack",
            packages = setOf("io.bidmachine", "com.explorestack"),
        ),
        ErrorRule(
            publicId = "startio",
            packages = setOf("com.startapp", "com.iab.omid.library.startio"),
        ),
        ErrorRule(
            publicId = "unity",
            packages = setOf("com.unity3d.ads", "com.unity3d.services", "com.unity3d.scar"),
        ),
        ErrorRule(
            publicId = "yandex",
            packages = setOf("com.yandex.mobile.ads", "com.monetization.ads"),
        ),
        ErrorRule(
            publicId = "vungle",
            packages = setOf("com.vungle.ads"),
        ),
        ErrorRule(
            publicId = "pollfish",
            packages = setOf("com.pollfish"),
        ),
        ErrorRule(
            publicId = "xmediator",
            packages = setOf("com.drabenex.xmediator", "com.drabenex.android.xmediator", "com.weldedor.android"),
        ),
    )

}
