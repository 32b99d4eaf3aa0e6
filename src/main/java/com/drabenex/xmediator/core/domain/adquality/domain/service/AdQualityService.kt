package com.drabenex.xmediator.core.domain.adquality.domain.service

import android.content.Context

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityServiceConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * Initialization failure comes back as an AdapterLoadError inside Either. monitor is called once
 * per ad and yields that ad's monitor.
 */
interface AdQualityService {

    /**
     * Ad Quality service version
     */
    val sdkVersion: String

    /**
     * Ad Quality adapter version
     */
    val adapterVersion: String

    /**
     * Initialize Ad Quality service
     *
     * @param context The Context of Application
     * @param configuration The Ad Quality service configuration
     */
    suspend fun initialize(
        context: Context,
        configuration: AdQualityServiceConfiguration,
    ): Either<AdapterLoadError, Unit>

    /**
     * Monitor an ad
     *
     * @param info The ad information
     */
    fun monitor(info: AdQualityAdInfo): AdQualityAdMonitor
}
