package com.drabenex.xmediator.mediation.google_ads.internal

import android.app.Activity
import android.os.Bundle
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import org.json.JSONObject
import java.lang.ref.WeakReference

typealias LoadParams = AdRequestInfo

/**
 * One waterfall instance's request, read from its params: the ad unit, the names its logs carry,
 * the consent sent with the request, the request agent and the custom targeting.
 */
class AdRequestInfo(
    val adUnitId: String,
    val adapterName: String?,
    val networkName: String?,
    val partnerName: String?,
    val test: Boolean,
    val consent: ConsentState,
    val requestAgent: String,
    val requestOptions: Map<String, String>,
    val useActivityContext: Boolean,
    /** The impression is reported at the ad's paid event, with its value. */
    val impressionInfo: Boolean = true,
) {
    val targeting: Map<String, String>? get() = requestOptions.ifEmpty { null }

    override fun toString(): String =
        "AdRequestInfo(adUnitId=$adUnitId, requestAgent=$requestAgent, consent=$consent, targeting=$requestOptions)"

    object Factory {
        /** An instance without an ad unit id is an invalid configuration. */
        fun create(params: Map<String, Any?>): Either<AdapterLoadError, AdRequestInfo> {
            val adUnitId = params["ad_unit_id"] as? String ?: return AdapterLoadError.InvalidConfiguration.error()
            val targeting = (params["custom_targeting"] as? String)?.let { JSONObject(it) }
            return success(
                AdRequestInfo(
                    adUnitId = adUnitId,
                    adapterName = params["adapter_name"] as? String,
                    networkName = params["sub-network-name"] as? String,
                    partnerName = params["ad_instance_partner_name"] as? String,
                    test = params["test"]?.toString()?.toBoolean() ?: false,
                    consent = GoogleInitParams.create(params).consent,
                    requestAgent = params["mediation_name"] as? String ?: "XMediator",
                    requestOptions = targeting?.keys()?.asSequence()?.associateWith { targeting.getString(it) }.orEmpty(),
                    useActivityContext = params["use_activity_context"]?.toString()?.toBoolean() ?: false,
                )
            )
        }
    }
}

/** Sends the instance's custom targeting with the request. */
internal fun AdManagerAdRequest.Builder.configureWith(options: Map<String, String>) {
    options.forEach { (key, value) -> addCustomTargeting(key, value) }
}

/** Puts the consent extras for the AdMob adapter into bundle. */
internal fun addConsentExtras(bundle: Bundle, consent: ConsentState, activityRef: WeakReference<Activity>) =
    bundle.applyConsent(consent, activityRef)
