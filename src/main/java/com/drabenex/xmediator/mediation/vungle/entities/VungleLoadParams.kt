/*
 * Turns a loosely typed parameter map into load settings and returns null when no usable placement
 * id is present.
 */
package com.drabenex.xmediator.mediation.vungle.entities

internal class VungleLoadParams(
    val placementId: String,
    val adMarkup: String?,
    val consent: Consent,
    val useApplicationContextForBanner: Boolean,
    val useApplicationContextForFullscreen: Boolean
) {

    companion object {
        fun fromParams(params: Map<*, *>): VungleLoadParams? {
            val placementId = params["placement_id"]?.let { it as? String }
            params["test"]?.let { it as? String }?.toBoolean()
            params["verbose"]?.let { it as? String }?.toBoolean()
            val vungleParams = params["ad_markup"]?.let { it as? String }

            // Consent is parsed before the placement check, so a vendor id can be cached even when
            // this call returns null.
            val consent: Consent = Consent.fromParams(params)

            // The value is turned into a string, so both Boolean true and "TRUE" give true, and
            // anything else or a missing key gives false.
            val useApplicationContextForBanner =
                params["adapter_vungle_use_application_context_for_banner"]?.toString()
                    ?.toBoolean() ?: false
            val useApplicationContextForFullscreen =
                params["adapter_vungle_use_application_context_for_fullscreen"]?.toString()
                    ?.toBoolean() ?: false

            // A blank id such as "  " is rejected, as is a missing or non-String one.
            if (placementId.isNullOrBlank()) {
                return null
            }
            return VungleLoadParams(
                placementId,
                vungleParams,
                consent,
                useApplicationContextForBanner,
                useApplicationContextForFullscreen
            )
        }
    }
}
