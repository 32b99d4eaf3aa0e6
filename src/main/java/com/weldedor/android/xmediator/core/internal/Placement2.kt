/*
 * Identifies a placement by its ID alone: equals and hashCode ignore sortLevel and forceOnCreate,
 * so copies that differ only in those flags are equal.
 */
package com.weldedor.android.xmediator.core.internal

data class Placement2(
    val placementId: String,
    val sortLevel: Boolean,
    val forceOnCreate: Boolean) {

        override fun equals(other: Any?): Boolean {
            val otherPlacement = other as? Placement2
            return placementId == otherPlacement?.placementId
        }

        override fun hashCode(): Int {
            return placementId.hashCode()
        }

        override fun toString(): String = "Placement(id=$placementId, sl=$sortLevel, foc=$forceOnCreate)"
    }
