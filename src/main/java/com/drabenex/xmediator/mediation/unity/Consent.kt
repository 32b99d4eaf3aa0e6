/*
 * Holds nullable privacy flags, plus a vendor id kept in the companion that every instance in the
 * process shares.
 */
package com.drabenex.xmediator.mediation.unity

data class Consent(
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?,
    val economicArea: Int?,
) {
    companion object {
        private var vendorId: Int? = null

        fun getVendorId(): Int? = vendorId

        fun setVendorId(id: Int?) {
            vendorId = id
        }
    }
}
