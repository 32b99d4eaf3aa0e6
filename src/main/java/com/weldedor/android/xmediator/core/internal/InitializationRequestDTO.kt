/*
 * Gson request body for initialization. It groups the session id, app, SDK, device, app health,
 * user properties and consent, together with the test and verbose flags.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * The first nine fields are non-null; lts, cmp_result, tfs, lss, debugging and context are
 * nullable, and Gson omits null fields unless its instance enables serializeNulls.
 */
internal data class InitializationRequestDTO(
    @SerializedName("session_id") private val sessionId: String,
    @SerializedName("app") private val app: AppInfoDto,
    @SerializedName("sdk") private val sdk: SdkInfoDto,
    @SerializedName("test") private val test: Boolean,
    @SerializedName("verbose") private val verbose: Boolean,
    @SerializedName("device") private val device: DeviceInfoDto,
    @SerializedName("app_status") private val appStatus: AppHealthDto,
    @SerializedName("user_properties") private val userProperties: UserProperties2,
    @SerializedName("consent") private val consentInformation: ConsentDto,
    @SerializedName("lts") private val lifeTimeScopeDto: AdTimingStats?,
    @SerializedName("cmp_result") private val cmpAutomationResult: NetworkStatusDto?,
    @SerializedName("tfs") private val behavioralStatsReportTimeSeries: List<WaterfallStats>?,
    @SerializedName("lss") private val lastSessionsReport: List<UserTrackingDto>?,
    @SerializedName("debugging") private val debugging: DebuggingDto?,
    @SerializedName("context") private val userContext: UserContextDto?,
)
