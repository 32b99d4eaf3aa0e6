package com.weldedor.android.xmediator.core.internal

import w9.c_2

internal data class PhaseDto(
    @c_2("name")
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
