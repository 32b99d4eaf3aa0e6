/*
 * Holds two optional consent flags read from a loosely typed parameter map, and keeps a TCF vendor
 * id in shared companion state.
 */
package com.drabenex.xmediator.mediation.fyber

class Consent(val doNotSell: Boolean?, val isChildDirected: Boolean?) {

    companion object {
        fun fromParams(params: Map<*, *>): Consent {
            // Only a call that finds a String holding a parseable integer sets the id, and it is
            // never overwritten afterwards; a non-String or non-numeric value leaves it null for a
            // later call to fill.
            if (tcfVendorId == null) tcfVendorId = (params["tcf_vendor_id"] as? String)?.toIntOrNull()

            // A missing key or a non-Boolean value gives null, not false.
            val doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean
            val isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean
            return Consent(doNotSell = doNotSell, isChildDirected = isChildDirected)
        }
        var tcfVendorId: Int? = null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Consent) return false

        if (doNotSell != other.doNotSell) return false
        if (isChildDirected != other.isChildDirected) return false

        return true
    }

    override fun hashCode(): Int {
        var result = doNotSell.hashCode()
        result = 31 * result + isChildDirected.hashCode()
        return result
    }

    override fun toString(): String {
        return "Consent(doNotSell=$doNotSell, isChildDirected=$isChildDirected)"
    }
}
