/*
 * Identifies a placement by id alone. equals and hashCode ignore showLoader and focusOnCache, so
 * in sets or map keys two placements with the same id count as one, and a null or non-Placement is
 * never equal.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities

class Placement(
    val id: String,
    val showLoader: Boolean,
    val focusOnCache: Boolean,
) {

    override fun equals(other: Any?): Boolean {
        val placement = (other as? Placement)
        return id == placement?.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Placement(id=$id, sl=$showLoader, foc=$focusOnCache)"
    }
}
