package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * A plain class rather than a data class, so there is no generated equals or toString. lts and sns
 * may be null.
 */
internal class TrackingEventDto(
    @c_2("id") private val id: String,
    @c_2("name") private val name: String,
    @c_2("elapsed_ms") private val elapsedMs: Long,
    @c_2("session_id") private val sessionId: String,
    @c_2("user_properties") private val userProperties: UserProperties2,
    @c_2("device") private val device: DeviceInfoDto,
    @c_2("consent") private val consent: ConsentDto,
    @c_2("lts") private val lifeTimeScope: AdTimingStats?,
    @c_2("sns") private val sessionNotifications: SessionNotificationsDto?,
)
