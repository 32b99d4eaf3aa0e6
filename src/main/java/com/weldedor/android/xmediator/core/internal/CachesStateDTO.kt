/*
 * Pairs two optional cache states, which Gson serializes under the short keys sbic and ar.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

data class CachesStateDTO(
    @SerializedName("sbic")
    private val instanceCaching: CacheStateDto?,
    @SerializedName("ar")
    private val adRepository: CacheStateDto?
)
