/*
 * Holds nullable privacy flags and an economic area, and builds them from a loosely typed
 * parameter map.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities

data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
) {
    companion object {
        /**
         * A flag becomes null when its key is missing or holds a non-Boolean value, while
         * economicArea accepts any value through toString.
         */
        internal fun fromParams(params: Map<String, Any>): Consent = Consent(
            hasUserConsent = params["com_drabenex_xmediator_has_user_consent"] as? Boolean,
            doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
            isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean,
            economicArea = params["com_drabenex_xmediator_economic_area"]?.toString(),
        )
    }
}
