/*
 * Gson shape of the error_details object. Each SerializedName fixes the JSON key, so a property
 * can be renamed without changing the JSON, while editing an annotation changes the payload the
 * server receives.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure

import com.google.gson.annotations.SerializedName

class ErrorDetailsDto(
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
    private val toggles: Set<String>
)
