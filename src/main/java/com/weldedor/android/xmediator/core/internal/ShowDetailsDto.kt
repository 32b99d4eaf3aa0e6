package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * Only time_to_show is declared non-null; every other field may be missing.
 */
internal data class ShowDetailsDto(
    @SerializedName("close_forced") val closeForced: Boolean?,
    @SerializedName("show_delay") val showDelay: Long?,
    @SerializedName("time_to_show") val timeToShow: Long,
    @SerializedName("time_to_close") val timeToClose: Long?,
    @SerializedName("error") val error: String?,
    @SerializedName("crt") val creativeType: String?,
)
