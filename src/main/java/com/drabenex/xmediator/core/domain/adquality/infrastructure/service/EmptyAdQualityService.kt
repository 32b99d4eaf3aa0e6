/*
 * Implements AdQualityService as a no-op. It reports empty version strings, hands out an
 * EmptyAdQualityAdMonitor for each ad, and reports initialization as successful without reading
 * the context or configuration.
 */
package com.drabenex.xmediator.core.domain.adquality.infrastructure.service

import android.content.Context

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityServiceConfiguration
import com.drabenex.xmediator.core.domain.adquality.domain.service.AdQualityService
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.weldedor.android.xmediator.core.internal.EmptyAdQualityAdMonitor

internal class EmptyAdQualityService : AdQualityService {

    override val sdkVersion: String = ""

    override val adapterVersion: String = ""

    /**
     * Ignores the ad info and builds a new monitor on every call.
     */
    override fun monitor(info: AdQualityAdInfo): AdQualityAdMonitor = EmptyAdQualityAdMonitor()

    /**
     * Returns success right away without suspending, so this service never yields an
     * AdapterLoadError.
     */
    override suspend fun initialize(
        context: Context,
        configuration: AdQualityServiceConfiguration,
    ): Either<AdapterLoadError, Unit> = success(Unit)

}
