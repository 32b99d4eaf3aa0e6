/*
 * Gson DTO holding a phase name, exposed by getName and copied unchanged into the domain Phase by
 * toModel.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.result.Phase
import com.google.gson.annotations.SerializedName

data class PhaseDto(
    @SerializedName("name")
    private val name: String,
) {

    fun getName(): String {
        return name
    }

    fun toModel() = Phase(
        name = name
    )

}
