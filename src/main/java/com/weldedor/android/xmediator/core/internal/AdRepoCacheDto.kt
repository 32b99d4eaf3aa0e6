/*
 * Gson-mapped holder for a list of cache instance DTOs, read from and written to the JSON key "i".
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

@Suppress("MaxLineLength")
internal data class AdRepoCacheDto(
    @field:SerializedName("i")
    private val instances: List<AdRepoCacheInstanceDto>
)
