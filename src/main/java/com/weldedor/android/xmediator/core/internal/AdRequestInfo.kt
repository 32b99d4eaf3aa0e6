/*
 * Holds the placement and custom properties of an ad request.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties

internal data class AdRequestInfo(
    val placement: String,
    val customProperties: CustomProperties
) {
    /**
     * The printed label reads AdLoadData rather than the class name.
     */
    override fun toString(): String =
        "AdLoadData(placement=$placement, customProperties=$customProperties)"
}
