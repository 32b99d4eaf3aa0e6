package com.drabenex.xmediator.core.domain.adquality.infrastructure.service

import com.drabenex.xmediator.core.domain.adquality.domain.service.AdQualityService

/**
 * The ad quality service in use: none (every ad may be shown) until AdQualityServiceInitializer
 * installs the configured one.
 */
object AdQualityServiceProvider {
    @get:JvmName("service")
    var service: AdQualityService = EmptyAdQualityService()

    var name: String = ""

    @JvmStatic
    fun getService(): AdQualityService = service
}
