/*
 * Gson-mapped wrapper around the JSON state field, extending AbstractMarker2.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class SdkState2(@SerializedName("state") val state: SdkStateDto) : AbstractMarker2() {
    override fun toString() = "SdkState(state=$state)"
}
