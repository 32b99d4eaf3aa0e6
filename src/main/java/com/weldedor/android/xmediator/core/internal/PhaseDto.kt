package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class PhaseDto(
    @SerializedName("name")
    private val name: String,
) {

    /**
     * An explicit getter is needed because name is private.
     */
    fun getName(): String {
        return name
    }

    fun toModel() = Phase(
        name = name
    )

}
