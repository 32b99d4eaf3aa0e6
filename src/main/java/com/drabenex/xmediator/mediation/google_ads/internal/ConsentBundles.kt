/*
 * Writes consent flags into a Bundle and mirrors the do-not-sell choice in the activity's private
 * preferences; a null consent field adds nothing.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.content.Context
import android.os.Bundle
import java.lang.ref.WeakReference

internal fun Bundle.applyConsent(consent: ConsentState, activityRef: WeakReference<Activity>) {
    // Non-personalized ads only when consent was explicitly denied
    if (consent.hasUserConsent == false) {
        putString("npa", "1")
    }
    when {
        // Checked first, so when doNotSell and reset are both true the stored preference is set,
        // not removed.
        consent.doNotSell == true -> {
            putInt("rdp", 1)
            // If the activity has already been collected, only the bundle entry is written.
            activityRef.get()?.getPreferences(Context.MODE_PRIVATE)
                ?.edit()
                ?.putInt("gad_rdp", 1)
                ?.apply()
        }

        consent.reset == true -> {
            activityRef.get()?.getPreferences(Context.MODE_PRIVATE)
                ?.edit()
                ?.remove("gad_rdp")
                ?.apply()
        }
    }
}
