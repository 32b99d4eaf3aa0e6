/*
 * Carries the placement id and custom properties for an ad load, and its text form names both.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities

import com.drabenex.xmediator.core.api.entities.CustomProperties

data class AdLoadData(
    val placementId: String,
    val customProperties: CustomProperties,
) {
    override fun toString(): String {
        return "AdLoadData(placement=$placementId, customProperties=$customProperties"
    }
}
