/*
 * Holds ad repository starvation metrics for Gson, which writes each field under its short JSON
 * key; timeToFirstAdMillis and emptyTimeMaxMillis are the only nullable fields.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * With Gson's default settings, a null field is left out of the JSON instead of being written as
 * null.
 */
data class AdRepoStarvationDto(
    @SerializedName("ttfa")
    private val timeToFirstAdMillis: Long?,
    @SerializedName("ia")
    private val initialAttempts: Long,
    @SerializedName("inf")
    private val initialNoFills: Long,
    @SerializedName("if")
    private val initialFailures: Long,
    @SerializedName("ee")
    private val emptyEpisodes: Long,
    @SerializedName("ett")
    private val emptyTimeTotalMillis: Long,
    @SerializedName("etm")
    private val emptyTimeMaxMillis: Long?,
    @SerializedName("etb")
    private val emptyTimeBackoffMillis: Long,
    @SerializedName("eti")
    private val emptyTimeIdleMillis: Long
)
