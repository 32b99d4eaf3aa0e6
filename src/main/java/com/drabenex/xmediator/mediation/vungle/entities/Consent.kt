/*
 * Reads two consent flags from a loosely typed map, leaving each null when it is absent or not a
 * Boolean, and caches a vendor id that all calls share.
 */
package com.drabenex.xmediator.mediation.vungle.entities

import kotlin.text.toIntOrNull

internal data class Consent(val doNotSell: Boolean?, val isChildDirected: Boolean?) {

    companion object {

        var cachedVendorId: Int? = null

        fun fromParams(params: Map<*, *>): Consent {
            // The id is parsed only while nothing is cached, so the first map with a numeric
            // string sets it and later maps never replace it.
            if (cachedVendorId == null) {
                cachedVendorId = (params["ac_vendor_id"] as? String)?.toIntOrNull()
            }

            val doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean
            val isChildDirected =
                params["com_weldedor_xmediator_is_child_directed"] as? Boolean

            return Consent(
                doNotSell,
                isChildDirected
            )
        }
    }
}
