/*
 * Holds the do-not-sell, child-directed and economic-area consent values parsed from a parameter
 * map. A missing key, or one of the wrong type, gives null rather than an error. vendorId is
 * companion state shared by every call, and equality, hashing and toString use only the three
 * instance fields.
 */
package com.drabenex.xmediator.mediation.ironsource

internal class Consent(
    val economicArea: String?,

    val doNotSell: Boolean?,

    val isChildDirected: Boolean?
) {
    companion object {
        var vendorId: Int? = null

        fun fromParams(params: Map<String, Any?>): Consent {
            // The vendor id is read only once and kept for later calls
            if (vendorId == null) {
                // A non-String or non-numeric value leaves vendorId null, so a later call tries
                // again.
                vendorId = (params["ac_vendor_id"] as? String)?.toIntOrNull()
            }
            val doNotSell = params["com_drabenex_xmediator_do_not_sell"] as? Boolean
            val isChildDirected = params["com_weldedor_xmediator_is_child_directed"] as? Boolean
            // Any non-null value is accepted through toString, unlike the two Boolean casts above,
            // which give null for non-Boolean values.
            val economicArea = params["com_drabenex_xmediator_economic_area"]?.toString()
            return Consent(economicArea, doNotSell, isChildDirected)
        }
    }

    /**
     * vendorId lives in the companion, so it never affects equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Consent) return false

        if (doNotSell != other.doNotSell) return false
        if (isChildDirected != other.isChildDirected) return false
        if (economicArea != other.economicArea) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same three fields equals compares, with null counted as 0, so equal values
        // hash alike.
        var result = doNotSell?.hashCode() ?: 0
        result = 31 * result + (isChildDirected?.hashCode() ?: 0)
        result = 31 * result + (economicArea?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "Consent(doNotSell=$doNotSell, isChildDirected=$isChildDirected, economicArea=$economicArea)"
}
