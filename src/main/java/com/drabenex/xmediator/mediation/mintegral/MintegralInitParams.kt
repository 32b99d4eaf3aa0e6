/*
 * Parses Mintegral app credentials and consent from the mediation parameter map into a validated
 * value. It also exposes the SDK's configuration map for those credentials.
 */
package com.drabenex.xmediator.mediation.mintegral

import com.mbridge.msdk.out.MBridgeSDKFactory
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class MintegralInitParams(
    val appId: String,
    val appKey: String,
    val consent: Consent,
) {
    companion object {
        fun fromParams(params: Map<String, Any?>): Either<AdapterLoadError, MintegralInitParams> {
            val appId = params["app_id"] as? String
            val appKey = params["app_key"] as? String
            // Consent is parsed before the credentials are checked, so even a map with missing
            // credentials can set Consent.vendorId.
            val consent = Consent.fromParams(params)
            // A missing, non-string, empty or whitespace-only app_id or app_key yields
            // InvalidConfiguration; for example, an app_key of "  " fails.
            if (appId.isNullOrBlank() || appKey.isNullOrBlank()) {
                return error(AdapterLoadError.InvalidConfiguration)
            }

            return success(MintegralInitParams(appId, appKey, consent))
        }
    }

    /**
     * The SDK's configuration for these credentials.
     */
    fun toMap(): Map<String, String> = MBridgeSDKFactory.getMBridgeSDK().getMBConfigurationMap(appId, appKey)
}
