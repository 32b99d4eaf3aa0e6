/*
 * Decides whether GDPR consent is required from two IAB keys in shared preferences: true if either
 * IABTCF_gdprApplies is 1 or IABConsent_SubjectToGDPR is the string "1".
 */
package com.braviria.internal

import android.content.SharedPreferences

internal class GdprConsentChecker(val prefsProvider: Lazy<SharedPreferences>) {
    fun requiresGdprConsent() = run {
        // Missing keys count as false, and the preferences are resolved only on the first call.
        val gdprCheck = prefsProvider.value.getInt("IABTCF_gdprApplies", 0) == 1
        val gdprSubjectToBraviria = prefsProvider.value.getString("IABConsent_SubjectToGDPR", null) == "1"
        gdprCheck || gdprSubjectToBraviria
    }
}
