/*
 * Builds a Google AdRequest from LoadParams and passes the built request, or a failure, to a
 * callback. load first sets the request agent. It then packs consent, the placement request id and
 * the custom key-values into one AdMobAdapter extras bundle and copies the custom targeting. Last,
 * it resolves the ad string, either fetched through AdStringsHolder when a URL is given or taken
 * inline from the params. Only the fetch path can report an error. Otherwise the callback runs
 * before load returns, always with success.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.os.Bundle
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import java.lang.ref.WeakReference

internal class GoogleAdRequestBuilder(
    private val adStringService: AdStringsHolder,
    private val loadParams: LoadParams,
    private val activityRef: WeakReference<Activity>,
) {
    /**
     * One builder is kept for the instance's lifetime, so values added by an earlier load call
     * stay on it for the next one.
     */
    private val adRequest = AdRequest.Builder()

    fun load(callback: (Either<*, *>) -> Unit) {
        val requestAgent = loadParams.requestAgent

        adRequest.setRequestAgent(requestAgent)

        val consent = loadParams.consent
        val extras =
            Bundle().also {
                ConsentBundles.applyConsent(it, consent, activityRef)

                loadParams.placementRequestId?.let { requestId ->
                    it.putString("placement_req_id", requestId)
                }

                // Each custom key-value pair goes into its own nested bundle as a string, stored
                // under admob_custom_keyvals.
                loadParams.customKeyValues?.let { keyVals ->
                    val customKeyVals =
                        Bundle().apply {
                            keyVals.forEach { (key, value) ->
                                putString(key, value)
                            }
                        }

                    it.putBundle("admob_custom_keyvals", customKeyVals)
                }
            }

        adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)

        val keywords = loadParams.customTargeting
        if (keywords != null) {
            for (entry in keywords) {
                val value = entry.value
                // A Set keeps only its String elements and is skipped if none remain, so
                // setOf("a", 1) adds just "a". Other non-String values are sent as toString() only
                // when allowNonStringTargeting is set, and dropped otherwise.
                when {
                    value is Set<*> -> {
                        val stringList = value.filterIsInstance<String>()
                        if (stringList.isNotEmpty()) adRequest.addCustomTargeting(entry.key, stringList)
                    }
                    value is String -> adRequest.addCustomTargeting(entry.key, value)
                    loadParams.allowNonStringTargeting -> adRequest.addCustomTargeting(entry.key, value.toString())
                }
            }
        }

        val adStringUrl = loadParams.adStringUrl

        // With a URL, the callback runs from the fetch's completion, and the request is built only
        // after the fetched ad string has been set.
        if (adStringUrl != null) {
            adStringService.fetch(adStringUrl) { adStringResult ->
                adStringResult
                    .onSuccess { data ->
                        adRequest.setAdString(data)
                        callback(success(adRequest.build()))
                    }.onError { failure ->
                        callback(error(failure))
                    }
            }
        } else {
            // Without a URL, an inline ad string is applied if present, and either way the request
            // is built and returned as success at once.
            loadParams.adString
                ?.let { adString ->
                    adRequest.setAdString(adString)
                    callback(success(adRequest.build()))
                }
                ?: callback(success(adRequest.build()))
        }
    }
}
