package com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure

import com.drabenex.xmediator.core.infrastructure.dto.AbTestDto
import com.drabenex.xmediator.core.infrastructure.dto.AppInfo
import com.drabenex.xmediator.core.infrastructure.dto.AppVisibilityDto
import com.drabenex.xmediator.core.infrastructure.dto.ConsentInfo
import com.drabenex.xmediator.core.infrastructure.dto.DeviceInfo
import com.drabenex.xmediator.core.infrastructure.dto.SdkInfo
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import j6.c

/**
 * One error together with its session, app, SDK, consent and device context. appStatus, device,
 * ltsInfo and abTests may be null, and everything else must be supplied.
 */
class ErrorReportBody(
    @c("session_id")
    private val sessionId: String,
    @c("app")
    private val app: AppInfo,
    @c("sdk")
    private val sdk: SdkInfo,
    @c("app_status")
    private val appStatus: AppVisibilityDto?,
    @c("user_properties")
    private val userProperties: Map<String, Any?>,
    @c("test")
    private val test: Boolean,
    @c("verbose")
    private val verbose: Boolean,
    @c("device")
    private val device: DeviceInfo?,
    @c("error_details")
    private val errorDetails: ErrorDetailsDto,
    @c("consent")
    private val consentInformation: ConsentInfo,
    @c("lts")
    private val ltsInfo: SessionStatsDTO?,
    @c("ab_tests")
    private val abTests: List<AbTestDto>?
)
