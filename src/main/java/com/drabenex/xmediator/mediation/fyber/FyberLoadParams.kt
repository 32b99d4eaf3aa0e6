/*
 * Builds FyberLoadParams from an untyped config map, reading values through toString. A missing or
 * blank spot_id fails with InvalidConfiguration; keywords and muteVideo stay null when absent.
 */
package com.drabenex.xmediator.mediation.fyber

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class FyberLoadParams(
    val spotId: String,
    val keywords: String?,
    val muteVideo: Boolean?,
    val consent: Consent,
) {

    companion object {

        fun fromMap(params: Map<*, *>): Either<AdapterLoadError, FyberLoadParams> {
            val spotId = params["spot_id"]?.toString()
            val keywords = params["keywords"]?.toString()
            // Unlike reset_consent, this stays null when the key is absent, so the adapter leaves
            // the SDK's mute setting untouched; "1" yields false.
            val muteVideo = params["mute_video"]?.toString()?.toBoolean()
            val consent = Consent.fromParams(params)

            return when {
                // An empty or whitespace-only spot id is rejected just like a missing one.
                spotId.isNullOrBlank() -> error(AdapterLoadError.InvalidConfiguration)
                else -> {
                    val adapterParams = FyberLoadParams(
                        spotId = spotId,
                        keywords = keywords,
                        muteVideo = muteVideo,
                        consent = consent,
                    )
                    success(adapterParams)
                }
            }
        }
    }
}
