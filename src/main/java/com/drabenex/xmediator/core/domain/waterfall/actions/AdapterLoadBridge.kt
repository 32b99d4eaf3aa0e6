package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.TimeoutTimer

/**
 * Loads the instance with a timeout timer built from its adapter configuration.
 */
internal suspend fun loadAdapter(
    loader: AdapterLoaderDefault,
    instance: WaterfallInstanceResolutionInfo,
    resultListener: ResultListener,
    properties: CustomProperties,
) = loader.loadAd(
    instance,
    resultListener,
    TimeoutTimer(instance.adapterConfiguration.timeout),
    properties,
)
