/*
 * Builds a Google Mobile Ads AdRequest from LoadParams and passes it to a callback. Consent data
 * and the placement request ID go into the AdMob network-extras bundle first. An ad string is then
 * attached: it is fetched through AdStringService when loadParams.url is set, taken from
 * loadParams.adString when only that is set, and left out otherwise. On the fetch path the result
 * arrives later, from the fetch callback; on the other paths it arrives before resolve returns.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.os.Bundle
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import java.lang.ref.WeakReference

internal class AdRequestResolver(
    private val adStringService: AdStringService,
    private val loadParams: LoadParams,
    private val activityWeakReference: WeakReference<Activity?>,
) {
    private val adRequest = AdRequest.Builder()

    /**
     * Each branch below calls onResult once. Only a failed ad string fetch gives an error, with
     * canRetry false and the HTTP error's toString() as its message.
     */
    fun resolve(onResult: (Either<AdapterLoadError, AdRequest>) -> Unit) {
        adRequest.setRequestAgent(loadParams.requestAgent)
        // The bundle is filled with consent data and the placement ID before it is attached as
        // AdMob extras, so the request carries both.
        Bundle().let { bundle ->
            // Apply Consent
            ConsentBundler.applyConsent(
                bundle = bundle,
                consent = loadParams.consent,
                activityWeakReference = activityWeakReference
            )

            // Apply Placement Req ID
            loadParams.placementReqId?.let {
                // When placementReqId is null the key is absent, not empty.
                bundle.putString("placement_req_id", it)
            }

            // Add Network Extras
            adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, bundle)
        }

        // Apply Ad String Url
        loadParams.url?.let { url ->
            adStringService
                .fetchAdString(url = url) { result ->
                    result.fold(
                        onFailure = { httpError ->
                            val message = httpError.toString()
                            GoogleAdsLogger.warning { message }
                            onResult(
                                error(
                                    AdapterLoadError.Failed(
                                        message = message,
                                        canRetry = false
                                    )
                                )
                            )
                        },
                        onSuccess = { adString ->
                            adRequest.setAdString(adString)
                            onResult(
                                success(adRequest.build())
                            )
                        }
                    )
                }
        } ?: let {
            // Apply Ad String
            loadParams.adString?.let { adString ->
                adRequest.setAdString(adString)
                onResult(
                    success(adRequest.build())
                )
            } ?: let {
                // Reached when neither url nor adString is set. The request carries only the
                // request agent and the network extras.
                onResult(
                    success(adRequest.build())
                )
            }
        }
    }
}
