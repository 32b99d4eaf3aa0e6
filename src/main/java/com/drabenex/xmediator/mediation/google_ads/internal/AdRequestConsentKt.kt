/*
 * Adds consent extras to an Ad Manager request builder. ConsentBundles fills a fresh bundle, and
 * the bundle is attached for AdMobAdapter only when it holds something.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import java.lang.ref.WeakReference

internal fun AdManagerAdRequest.Builder.addConsentExtras(
    activityRef: WeakReference<Activity>,
    consent: ConsentState,
) {
    val extras = Bundle().also { ConsentBundles.applyConsent(it, consent, activityRef) }
    // An empty bundle means applyConsent added nothing, so no extras bundle is registered at all.
    if (extras.isEmpty.not()) {
        addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }
}
