/*
 * Holds the three consent signals read from an untyped params map, and its companion keeps one
 * process-wide vendor id that other consent code reads later. Each fromParams call builds a new
 * value, but it sets the shared id only while that id is still null.
 */
package com.drabenex.xmediator.mediation.pangle.entities

import kotlin.text.toIntOrNull

class Consent(
    val economicArea: String?,
    val doNotSell: Boolean?,
    val isChildDirected: Boolean?
) {

    /**
     * Value equality covers all three fields, nulls included, so two consents that both lack a
     * flag still match.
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
        // A null field counts as 0. For example, doNotSell=true with the other two null gives
        // 1231*31*31 = 1182991.
        var result = doNotSell?.hashCode() ?: 0
        result = 31 * result + (isChildDirected?.hashCode() ?: 0)
        result = 31 * result + (economicArea?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Consent(doNotSell=$doNotSell, isChildDirected=$isChildDirected, economicArea=$economicArea)"
    }

    companion object {
        private const val AC_VENDOR_ID = "ac_vendor_id"
        /**
         * Shared by every Consent and writable from anywhere. It stays null when the key is absent
         * or its value is not a numeric String, such as an Int 5 or "abc".
         */
        var acVendorId: Int? = null
        private const val DO_NOT_SELL = "com_drabenex_xmediator_do_not_sell"
        private const val IS_CHILD_DIRECTED = "com_weldedor_xmediator_is_child_directed"
        private const val ECONOMIC_AREA = "com_drabenex_xmediator_economic_area"

        fun fromParams(params: Map<String, Any?>): Consent {
            // The vendor id is only read from the first params that set it
            if (acVendorId == null) {
                acVendorId = (params[AC_VENDOR_ID] as? String)?.toIntOrNull()
            }
            // Only real Boolean values count here, so a String "true" becomes null.
            val doNotSell = params[DO_NOT_SELL] as? Boolean
            val isChildDirected = params[IS_CHILD_DIRECTED] as? Boolean
            // Any non-null value is turned into text, whatever its type.
            val economicArea = params[ECONOMIC_AREA]?.toString()

            return Consent(
                economicArea = economicArea,
                doNotSell = doNotSell,
                isChildDirected = isChildDirected
            )
        }
    }
}
