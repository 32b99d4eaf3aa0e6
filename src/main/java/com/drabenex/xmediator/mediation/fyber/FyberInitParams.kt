/*
 * Builds FyberInitParams from an untyped config map, reading values through toString so non-string
 * entries still parse. It rejects the config with InvalidConfiguration when app_id is missing or
 * blank.
 */
package com.drabenex.xmediator.mediation.fyber

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class FyberInitParams(
    val appId: String,
    val resetConsent: Boolean,
    val consent: Consent,
) {

    companion object {

        fun fromMap(params: Map<*, *>): Either<AdapterLoadError, FyberInitParams> {
            val appId = params["app_id"]?.toString()
            // String.toBoolean is true only for "true", ignoring case: "TRUE" gives true, while
            // "yes" or an absent key give false.
            val resetConsent = params["reset_consent"]?.toString()?.toBoolean() ?: false
            val consent = Consent.fromParams(params)

            // A null, "" or "   " app id fails here; consent is parsed before this check either
            // way.
            return if (appId.isNullOrBlank()) {
                error(AdapterLoadError.InvalidConfiguration)
            } else {
                success(
                    FyberInitParams(
                        appId = appId,
                        resetConsent = resetConsent,
                        consent = consent,
                    ),
                )
            }
        }
    }
}
