/*
 * Turns the raw mediation parameter map into typed load settings for one ad request. It fails with
 * InvalidConfiguration only when "adunit_id" is missing or null. Every value is read through
 * toString, so strings and other types are accepted as long as their text parses. A number that
 * will not parse becomes null, and a flag that is absent or not "true" becomes false.
 */
package com.drabenex.xmediator.mediation.melvelix

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.ironsource.Consent

internal data class MelveLixLoadParams(
    val adUnitId: String,
    val consent: Consent,
    val adSpace: String?,
    val priceFloor: Double?,
    val apsSlotId: String?,
    val enableAutorefresh: Boolean,
    val userCustomProperties: Map<String, Any?>,
) {
    companion object {
        fun parse(params: Map<String, Any?>): Either<AdapterLoadError, MelveLixLoadParams> =
            params["adunit_id"]?.toString()
                ?.let { adUnitId ->
                    val adSpace = params["adapter_ad_space"]?.toString()
                    // A floor of "abc" yields null rather than an error, while "1.5" and 1.5 both
                    // give 1.5.
                    val priceFloor = params["_pf"]?.toString()?.toDoubleOrNull()
                    val apsSlotId = params["aps_slot_id"]?.toString()
                    // Either this flag or the adapter-specific one below turns autorefresh on,
                    // since the two are OR-ed when the object is built.
                    val enableAutorefresh = params["enable_autorefresh"]?.toString()?.toBoolean() ?: false
                    val isAutorefreshEnabledUsingAdapterParams =
                        params["adapter_melvelix_enable_autorefresh"]?.toString()?.toBoolean() ?: false
                    // Custom properties are only forwarded when the flag key is present
                    val userCustomProperties =
                        if (params.containsKey("adapter_melvelix_user_custom_properties_enabled")) {
                            // A value that is not a Map gives an empty map, so a malformed entry
                            // never fails the load.
                            params["adapter_user_custom_properties"] as? Map<String, Any?> ?: emptyMap()
                        } else {
                            emptyMap()
                        }

                    success(
                        MelveLixLoadParams(
                            adUnitId = adUnitId,
                            consent = Consent.fromParams(params),
                            adSpace = adSpace,
                            priceFloor = priceFloor,
                            apsSlotId = apsSlotId,
                            enableAutorefresh = enableAutorefresh || isAutorefreshEnabledUsingAdapterParams,
                            userCustomProperties = userCustomProperties
                        )
                    )
                }
                ?: AdapterLoadError.InvalidConfiguration.error()
    }
}
