package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * Every field is private. The last six are nullable, so a request can be built without lifetime
 * stats, CMP result, time series, last-session report, debugging or user context.
 */
internal data class InitializationRequestDTO(
    @c_2("session_id") private val sessionId: String,
    @c_2("app") private val app: AppInfoDto,
    @c_2("sdk") private val sdk: SdkInfoDto,
    @c_2("test") private val test: Boolean,
    @c_2("verbose") private val verbose: Boolean,
    @c_2("device") private val device: DeviceInfoDto,
    @c_2("app_status") private val appStatus: AppHealthDto,
    @c_2("user_properties") private val userProperties: UserProperties2,
    @c_2("consent") private val consentInformation: ConsentDto,
    @c_2("lts") private val lifeTimeScopeDto: AdTimingStats?,
    @c_2("cmp_result") private val cmpAutomationResult: NetworkStatusDto?,
    @c_2("tfs") private val behavioralStatsReportTimeSeries: List<WaterfallStats>?,
    @c_2("lss") private val lastSessionsReport: List<UserTrackingDto>?,
    @c_2("debugging") private val debugging: DebuggingDto?,
    @c_2("context") private val userContext: UserContextDto?,
)
