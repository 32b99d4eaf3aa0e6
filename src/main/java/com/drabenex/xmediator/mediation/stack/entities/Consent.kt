/*
 * Carries nullable privacy flags and a region string, where null means the setting was not
 * supplied.
 */
package com.drabenex.xmediator.mediation.stack.entities

data class Consent(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
) {
    companion object {
        /**
         * Safe casts turn missing or non-Boolean entries into null; economicArea takes any
         * non-null value's toString.
         */
        fun fromParams(params: Map<String, Any?>) =
            Consent(
                hasUserConsent = params["com_drabenex_xmediator_has_user_consent"] as? Boolean,
                doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
                isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean,
                economicArea = params["com_drabenex_xmediator_economic_area"]?.toString()
            )
    }
}
