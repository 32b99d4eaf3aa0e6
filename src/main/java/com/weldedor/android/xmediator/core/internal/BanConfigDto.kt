/*
 * Maps ban settings read by Gson into a BanConfig.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class BanConfigDto {
    @SerializedName("max_sec")
    private var maxSeconds = 0L

    @SerializedName("exclude_ban")
    private var excludeBan: Boolean? = null

    @SerializedName("ban_max_rec")
    private var banMaxRec: Int? = null

    /**
     * Missing fields fall back: maxSeconds stays 0, giving a zero duration, excludeBan becomes
     * false, and banMaxRec stays null.
     */
    fun toConfig(): BanConfig =
        BanConfig(
            maxSeconds.toDuration(DurationUnit.SECONDS),
            excludeBan ?: false,
            banMaxRec
        )
}
