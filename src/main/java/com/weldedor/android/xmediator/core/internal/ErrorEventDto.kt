package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * Fields are private with no accessors, so Gson reads them by reflection under the SerializedName
 * keys; stacktrace and toggles are never null.
 */
internal class ErrorEventDto(
    @SerializedName("event_timestamp")
    private val eventTimestamp: Long,
    @SerializedName("type")
    private val type: String,
    @SerializedName("component")
    private val component: String?,
    @SerializedName("thread_count")
    private val threadCount: Int?,
    @SerializedName("message")
    private val message: String?,
    @SerializedName("stacktrace")
    private val stacktrace: List<String>,
    @SerializedName("toggles")
    private val toggles: Set<String>,
    @SerializedName("fallback_strategy")
    private val fallbackStrategy: String?,
)
