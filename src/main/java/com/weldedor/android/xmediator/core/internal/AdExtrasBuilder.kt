/*
 * Assembles an AdRequest2 for one placement from a waterfall, custom properties, formats and an
 * optional adapter config. buildAdRequest first calls buildExtras, which loads the session
 * metrics, and then loads the same metrics again for the request; both loads run on the repository
 * scope's coroutine context. The autorefresh policy and the impression timeout come from feature
 * toggles and the adapter config.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles

import java.util.UUID

import kotlinx.coroutines.withContext

internal class AdExtrasBuilder(
    private val repository: ConfigRepository
) {
    @Suppress("LongParameterList")
    suspend fun buildAdRequest(
        placementKey: String,
        adType: AdType,
        waterfall: Waterfall2,
        customProperties: CustomProperties,
        oFormats: List<Any>,
        adapterConfig: AdapterConfig2?,
    ): AdRequest2 {
        val requestId = UUID.randomUUID().toString()
        val configHash = waterfall.id

        val extras = buildExtras(waterfall, placementKey, adType)
        // The repository must be a ConfigRepositoryImpl at runtime; any other implementation makes
        // this cast throw ClassCastException.
        val configRepository = repository as ConfigRepositoryImpl
        val metrics = withContext(configRepository.scope.coroutineContext) {
            configRepository.loadSessionMetrics(placementKey)
        }

        val instancesWrapper = oFormats

        val notifyParams = waterfall.notifyParams
        val isAutorefreshEnabled = adapterConfig?.isAutorefreshEnabled

        // With the toggle on, the policy is OFF when the first AdConfig's network name is enabled
        // for network-side autorefresh, or when isAutorefreshEnabled is true; a null adapter
        // config or a false flag keeps the waterfall's policy.
        val autoRefreshPolicy = if (XMediatorToggles.isNetworkAutorefreshConfigurationEnabled) {
            val firstAdConfig = instancesWrapper.filterIsInstance<AdConfig>().firstOrNull()
            val identifier = firstAdConfig?.information?.networkName

            if (XMediatorToggles.autorefreshNetworkSdkEnabled(identifier)) {
                AutoRefreshPolicy.OFF
            } else if (XMediatorToggles.isNetworkAutorefreshConfigurationEnabled && isAutorefreshEnabled == true) AutoRefreshPolicy.OFF else waterfall.autorefreshPolicy
        } else {
            waterfall.autorefreshPolicy
        }

        // The value is parsed from its string form, so "120" gives 120, while a missing key, a
        // null adapter config or text such as "abc" gives 50.
        val impressionTimeout =
            adapterConfig?.parameters?.get("impression_timeout")?.toString()?.toLongOrNull()
                ?: 50L

        val autorefreshConfig = AutorefreshConfig(
            autoRefreshPolicy,
            timeout = impressionTimeout
        )

        return AdRequest2(
            requestId = requestId,
            placementKey = placementKey,
            configHash = configHash,
            oFormats = instancesWrapper,
            adLifecycle = waterfall.adLifecycle,
            extras = extras,
            metrics = metrics,
            customProperties = customProperties,
            notifyParams = notifyParams,
            autorefreshConfig = autorefreshConfig,
            adType = adType,
            waterfallMetadata = waterfall.waterfallMetadata,
            null
        )
    }

    suspend fun buildExtras(
        waterfall: Waterfall2,
        placementKey: String,
        adType: AdType
    ): Map<String, Any> {
        val extras = mutableMapOf<String, Any>()
        // With the toggle off, the map stays empty, so it carries no timeout, metrics or notify
        // params.
        if (!XMediatorToggles.isPopulateExtrasEnabled) return extras
        // Long.MAX_VALUE is reported as -1; any other value, such as 3000, passes through
        // unchanged.
        val configMaxTimeout = if (waterfall.confidenceTimeout == Long.MAX_VALUE) -1L else waterfall.confidenceTimeout
        extras["waterfall_confidence_timeout"] = configMaxTimeout
        val configRepository = repository as ConfigRepositoryImpl
        val metrics = withContext(configRepository.scope.coroutineContext) {
            configRepository.loadSessionMetrics(placementKey)
        }
        // "cpm_last" becomes "bta_cpm", "hist_cpm_last" becomes "bta_hist_cpm" and
        // "impression_count" becomes "bta_count"; other keys stay, and when two keys map to one
        // name the later entry wins.
        val ltv = metrics.toMutableMap().mapKeys { (key, _) ->
            val isHist = key.contains("hist_")
            val suffix = if (isHist) "hist_" else ""
            when {
                key.contains("cpm_last") -> "bta_${suffix}cpm"
                key.contains("impression_count") -> "bta_${suffix}count"
                else -> key
            }
        }
        extras.putAll(ltv)

        // These entries are added last, so notify params overwrite any metric or timeout entry
        // that has the same key.
        waterfall.notifyParams?.let { extras.putAll(it) }
        return extras
    }
}
