/*
 * Parses the raw initialization map into typed Google adapter settings and consent state.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

internal data class GoogleInitParams(
    val initializeAdapters: Boolean,
    val consent: ConsentState,
    val muteAds: Boolean
) {

    internal companion object Factory {

        fun create(params: Map<String, Any?>): GoogleInitParams {
            // Only the key's presence counts, so a mapping to false or null still mutes ads.
            val muteAds = params.containsKey("adapter_mute_ads")
            // Each value is stringified and parsed, so Boolean true and the string "true" both
            // count; null becomes "null" and reads as false.
            val initializeAdapters = params["initialize_adapters"]
                .toString().toBoolean() ||
                    params["enable_mediation_initialization"]
                        .toString().toBoolean()

            // The safe casts turn any value that is not an actual Boolean, such as the string
            // "true", into null.
            val consent = ConsentState(
                hasUserConsent = params["com_drabenex_xmediator_has_user_consent"] as? Boolean,
                doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
                isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean,
                economicArea = params["com_drabenex_xmediator_economic_area"]?.toString(),
                reset = params["reset_consent"] as? Boolean
            )
            return GoogleInitParams(initializeAdapters, consent, muteAds)
        }
    }
}
