/*
 * Decides whether ad tracking is permitted and reads stored IAB privacy strings from default
 * shared preferences. fetchTrackingStatus hands the id lookup to ThreadUtils.executeOnPool, and
 * runTrackingCheck reports one TrackingStatus string through the callback from inside that task.
 * The consent getters read synchronously on the caller's thread.
 */
package com.ironsource.adapters.custom.mrgs

import android.content.Context
import android.preference.PreferenceManager
import device.id.IdProvider as IdClient
import util.ThreadUtils

fun fetchTrackingStatus(context: Context, idClient: IdClient, callback: (String) -> Unit) {
    ThreadUtils.executeOnPool { runTrackingCheck(idClient, context, callback) }
}

private const val KEY_IAB_TCF_TC_STRING = "IABTCF_TCString"
private const val KEY_IAB_US_PRIVACY_STRING = "IABUSPrivacy_String"

// Reports RESTRICTED for a missing or known invalid id, or when ad tracking is limited.
private fun runTrackingCheck(idClient: IdClient, context: Context, callback: (String) -> Unit) {
    try {
        // A null info object is reported as UNKNOWN, not RESTRICTED, because nothing can be said
        // about the id.
        val idInfo = idClient.getIdInfo(context) ?: run {
            callback(TrackingStatus.UNKNOWN.status)
            return
        }

        when {
            idInfo.id.isNullOrEmpty() ||
                    IdClient.INVALID_IDS.contains(idInfo.id) ||
                    idInfo.isLimitAdTrackingEnabled -> callback(TrackingStatus.RESTRICTED.status)

            else -> callback(TrackingStatus.AUTHORIZED.status)
        }

    } catch (e: Exception) {
        // Any failure of the lookup is turned into UNKNOWN instead of propagating out of the pool
        // task.
        callback(TrackingStatus.UNKNOWN.status)
    }
}

fun getConsentString(context: Context): String{
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    // A missing key yields the empty default, and the elvis covers the nullable platform return,
    // so callers always get a non-null string.
    return prefs.getString(KEY_IAB_TCF_TC_STRING, "") ?: ""
}

fun getPrivacyString(context: Context): String{
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    return prefs.getString(KEY_IAB_US_PRIVACY_STRING, "") ?: ""
}
