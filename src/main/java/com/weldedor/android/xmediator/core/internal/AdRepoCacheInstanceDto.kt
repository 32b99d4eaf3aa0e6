package com.weldedor.android.xmediator.core.internal

/**
 * Serialized names come from the annotations, so renaming properties keeps the short keys.
 */
internal data class AdRepoCacheInstanceDto(
    @w9.c_2("id")
    private val id: String,
    @w9.c_2("p")
    private val partner: String,
    @w9.c_2("ecpm")
    private val ecpm: Double,
    @w9.c_2("pr")
    private val priority: Int,
    @w9.c_2("pid")
    private val placement: String,
)
