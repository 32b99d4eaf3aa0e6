package com.weldedor.android.xmediator.core.internal

import android.content.Context
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityServiceConfiguration
import com.drabenex.xmediator.core.domain.adquality.domain.service.AdQualityService
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Handles initialization of the AdQuality service from config.
 */
class AdQualityServiceInitializer(configSource: AdQualityTestModeProvider) {

    private val configSource: AdQualityTestModeProvider = configSource

    suspend fun initialize(
        context: Context,
        config: AdQualityServiceConfiguration,
        userPropertiesManager: UserPropertiesManager
    ) {
        // AdQuality module will not work if toggle is not enabled
        if (!XMediatorToggles.isAdQualityEnabled) return

        // Any failure to find, construct or cast the configured class is logged and ends
        // initialization, leaving the provider unchanged.
        val service: AdQualityService = try {
            val clazz = Class.forName(config.className)
            val instance = clazz.getDeclaredConstructor().newInstance()
            instance as AdQualityService
        } catch (e: Exception) {
            XMediatorLogger.info(Category.adQuality) { "Failed to initialize AdQualityService: $e" }
            return
        }

        // This code injects eligible toggles and user properties into a copy of the config params.
        val originalProperties: UserProperties = userPropertiesManager.userProperties.get()
        // toMutableMap builds a new map, so config.params itself is never modified.
        val updatedParams = config.params.toMutableMap()

        collectAdapterToggles(updatedParams)

        if (XMediatorToggles.sendUserCustomPropertiesToAdapters) {
            val currentCustomProperties = originalProperties.customProperties.getAll()
            updatedParams["adapter_user_custom_properties"] = currentCustomProperties
        }

        // The key is added only when a user id is set; a null id leaves it absent.
        originalProperties.userId?.let {
            updatedParams["adapter_user_id"] = it
        }

        // Forces test mode on the service when the provider reports it.
        if (configSource.isForcedTestMode()) {
            // Written after the other entries, so it replaces any "test" value already present.
            updatedParams["test"] = "true"
        }

        // Copy of the config with the updated params
        val updatedConfig = AdQualityServiceConfiguration(
            config.name,
            config.className,
            updatedParams,
            config.initTimeout,
        )

        // The service is published only after initialize returns; if it throws, the provider keeps
        // its previous value.
        service.initialize(context, updatedConfig)
        AdQualityServiceProvider.service = service
        AdQualityServiceProvider.name = config.name
        XMediatorLogger.info(Category.adQuality) { "AdQualityService initialized: ${config.className}" }
    }
}
