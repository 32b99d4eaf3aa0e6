/*
 * Keeps a GPP decision in step with the CMP keys in the default shared preferences. attach
 * registers a change listener on those preferences, and the listener, attach and snapshot all go
 * through evaluateGpp. evaluateGpp rereads the CMP snapshot under the lock and resolves a new
 * decision only when the snapshot has changed. It then records the result label as a count event
 * outside the lock. Until attach runs, snapshot returns an empty privacy snapshot with the
 * "absent" decision.
 */
package com.moloco.sdk.internal.gpp

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.moloco.sdk.acm.CountEvent
import com.moloco.sdk.acm.recorder.MetricsRecorder
import com.moloco.sdk.internal.scheduling.dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Maintains the most recent CMP snapshot and the GPP decision derived from it.
 */
internal class GppPrivacySource(
    private val metrics: MetricsRecorder = MetricsRecorder.withNoMediation(),
) {
    private val lock = Any()
    private var registeredPrefs: SharedPreferences? = null
    private var cachedPrivacy: CmpPrivacySnapshot? = null
    private var latestDecision: GppDecision = GppDecision(null, false, "absent")

    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == null || key in CmpPrivacySnapshot.knownKeys) {
                evaluateGpp()
            }
        }

    fun attach(context: Context, deferInitialRefresh: Boolean = false) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context.applicationContext)
        val shouldRefresh =
            synchronized(lock) {
                // The same instance already has the listener, so returning false also skips the
                // deferred refresh below.
                if (registeredPrefs === prefs) {
                    return@synchronized false
                }
                registeredPrefs?.unregisterOnSharedPreferenceChangeListener(preferenceListener)
                // Clearing the cache means the next evaluation always counts as a change and
                // records a result for the new preferences.
                cachedPrivacy = null
                registeredPrefs = prefs
                prefs.registerOnSharedPreferenceChangeListener(preferenceListener)
                true
            }

        if (!deferInitialRefresh) {
            evaluateGpp()
            return
        }
        // Only a newly registered preferences instance gets the background refresh.
        if (shouldRefresh) {
            CoroutineScope(dispatchers().io).launch {
                prefs.contains("IABGPP_HDR_GppString")
                evaluateGpp()
            }
        }
    }

    fun snapshot(): Pair<CmpPrivacySnapshot, GppDecision> {
        // Refreshing first means the returned pair reflects current preference values even if no
        // change callback has fired.
        evaluateGpp()
        synchronized(lock) {
            val privacy =
                cachedPrivacy
                    ?: CmpPrivacySnapshot(null, emptyList(), null)
            return privacy to latestDecision
        }
    }

    private fun evaluateGpp() {
        var recordMessage: String? = null
        synchronized(lock) {
            val prefs = registeredPrefs ?: return@synchronized
            val currentPrivacy = CmpPrivacySnapshot.fromPreferences(prefs)
            // An unchanged snapshot keeps the old decision and records nothing, so repeated calls
            // emit no duplicate metrics.
            if (currentPrivacy == cachedPrivacy) {
                return@synchronized
            }
            cachedPrivacy = currentPrivacy
            latestDecision = currentPrivacy.resolve()
            recordMessage = latestDecision.result
        }
        // Metric failures are swallowed here, so they never reach the listener or snapshot
        // callers.
        recordMessage?.let { label ->
            runCatching {
                metrics.recordCountEvent(
                    CountEvent(name = "gpp_decode_result").withTag(
                        key = "result",
                        value = label,
                    ),
                )
            }
        }
    }
}
