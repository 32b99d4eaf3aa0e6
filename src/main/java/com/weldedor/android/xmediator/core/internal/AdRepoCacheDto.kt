package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * The field carries the annotation value "i"; keep it when renaming the property.
 */
@Suppress("MaxLineLength")
internal data class AdRepoCacheDto(
    @field:c_2("i")
    private val instances: List<AdRepoCacheInstanceDto>
)
