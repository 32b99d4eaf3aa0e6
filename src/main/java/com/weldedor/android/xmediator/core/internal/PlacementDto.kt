/*
 * Maps the JSON id, type, name and group keys onto private fields, which toPlacement copies into
 * an ABTest2.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class PlacementDto(
    @SerializedName("id") private val placementId: Long,
    @SerializedName("type") private val type: String?,
    @SerializedName("name") private val name: String,
    @SerializedName("group") private val group: String
) {
    // A missing type falls back to "placement"
    fun toPlacement(): ABTest2 {
        // For example, JSON {"id":5,"name":"a","group":"b"} yields ABTest2(5, "placement", "a",
        // "b").
        return ABTest2(
            placementId = placementId,
            type = type ?: "placement",
            name = name,
            group = group,
        )
    }
}
