/*
 * Carries per-ad-type status entries for a repository report under short JSON keys; every entry is
 * nullable and defaults to null. As a data class it gets equality, hashing and copy from its nine
 * properties.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepositoryReportDto(
    @SerializedName("ban_p") val banPhoneStatus: AdTypeStatusDto? = null,
    @SerializedName("ban_t") val banTabletStatus: AdTypeStatusDto? = null,
    @SerializedName("ban_m") val banMrecStatus: AdTypeStatusDto? = null,
    @SerializedName("ban_a") val banAdaptiveStatus: AdTypeStatusDto? = null,
    @SerializedName("itt") val ittStatus: AdTypeStatusDto? = null,
    @SerializedName("rew") val rewStatus: AdTypeStatusDto? = null,
    @SerializedName("apo") val appOpenStatus: AdTypeStatusDto? = null,
    @SerializedName("nat_c") val nativeCompactStatus: AdTypeStatusDto? = null,
    @SerializedName("nat_s") val nativeStandardStatus: AdTypeStatusDto? = null,
)
