/*
 * Top-level JSON payload for one error upload. It combines session identity, app and SDK
 * descriptors, device, consent, stats and A/B tests with the nested ErrorDetailsDto. Gson reads
 * the private fields by reflection under their SerializedName keys, so the annotations, not the
 * property names, define the contract.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure

import com.drabenex.xmediator.core.infrastructure.dto.AbTestDto
import com.drabenex.xmediator.core.infrastructure.dto.AppInfo
import com.drabenex.xmediator.core.infrastructure.dto.AppVisibilityDto
import com.drabenex.xmediator.core.infrastructure.dto.ConsentDto
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.SdkInfo
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.google.gson.annotations.SerializedName

class ErrorReportBody(
    @SerializedName("session_id")
    private val sessionId: String,
    @SerializedName("app")
    private val app: AppInfo,
    @SerializedName("sdk")
    private val sdk: SdkInfo,
    @SerializedName("app_status")
    private val appStatus: AppVisibilityDto?,
    @SerializedName("user_properties")
    private val userProperties: Map<String, Any?>,
    @SerializedName("test")
    private val test: Boolean,
    @SerializedName("verbose")
    private val verbose: Boolean,
    @SerializedName("device")
    private val device: DeviceDto?,
    @SerializedName("error_details")
    private val errorDetails: ErrorDetailsDto,
    @SerializedName("consent")
    private val consentInformation: ConsentDto,
    @SerializedName("lts")
    private val ltsInfo: SessionStatsDTO?,
    @SerializedName("ab_tests")
    private val abTests: List<AbTestDto>?
)
