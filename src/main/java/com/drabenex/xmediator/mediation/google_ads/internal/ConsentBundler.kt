/*
 * Writes consent signals into an ad request extras Bundle and mirrors the do-not-sell flag in the
 * activity's private preferences under gad_rdp.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

internal object ConsentBundler {

    @JvmStatic
    fun Bundle.applyConsent(
        consent: Consent,
        activityRef: WeakReference<Activity>
    ) {
        // Only an explicit false adds npa; null or true leaves the bundle untouched.
        if (consent.hasUserConsent == false) {
            this@applyConsent.putString("npa", "1")
        }
        when {
            consent.doNotSell == true -> {
                this@applyConsent.putInt("rdp", 1)
                activityRef.get()
                    ?.getPreferences(Context.MODE_PRIVATE)
                    ?.edit()
                    ?.putInt("gad_rdp", 1)
                    ?.apply()
            }

            // Reached only when doNotSell is not true, so do-not-sell wins over reset; if the
            // activity was collected, the preference step is skipped silently.
            consent.reset == true -> {
                activityRef.get()
                    ?.getPreferences(Context.MODE_PRIVATE)
                    ?.edit()
                    ?.remove("gad_rdp")
                    ?.apply()
            }
        }
    }
}
