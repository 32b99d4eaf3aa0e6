/*
 * Consent flags read from a mediation parameter map. A vendor id is kept in the companion and
 * filled from the first map that carries a numeric "tcf_vendor_id" string.
 */
package com.drabenex.xmediator.mediation.mintegral

data class Consent(
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: String?,
) {
    companion object {
        var vendorId: Int? = null

        fun fromParams(params: Map<String, Any?>): Consent {
            // The id is parsed only while it is still null, so once it is set, later maps cannot
            // change it. A missing, non-string or non-numeric value leaves it null, and the next
            // call tries again.
            if (vendorId == null) {
                vendorId = (params["tcf_vendor_id"] as? String)?.toIntOrNull()
            }

            return Consent(
                economicArea = params["com_drabenex_xmediator_economic_area"]?.toString(),
                doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean,
                isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean
            )
        }
    }
}
