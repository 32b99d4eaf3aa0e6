/*
 * Gson payload for one tracking event. It carries the event's id, name, elapsed milliseconds and
 * session, plus user properties, device and consent, and it has optional lifeTimeScope and
 * session-notification blocks.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class TrackingEventDto(
    @SerializedName("id") private val id: String,
    @SerializedName("name") private val name: String,
    @SerializedName("elapsed_ms") private val elapsedMs: Long,
    @SerializedName("session_id") private val sessionId: String,
    @SerializedName("user_properties") private val userProperties: UserProperties2,
    @SerializedName("device") private val device: DeviceInfoDto,
    @SerializedName("consent") private val consent: ConsentDto,
    @SerializedName("lts") private val lifeTimeScope: AdTimingStats?,
    @SerializedName("sns") private val sessionNotifications: SessionNotificationsDto?,
)
