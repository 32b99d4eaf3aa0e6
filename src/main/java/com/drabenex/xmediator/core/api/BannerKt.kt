/*
 * Decides whether banner impressions are tracked through the ad network's own callback.
 */
@file:JvmName("BannerNetworkCallbackKt")

package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkName

/**
 * True if the viewability configuration enables it; a null configuration falls through to the
 * network's toggle.
 */
internal fun InternalLoadResult.useNetworkCallback(): Boolean =
    this.viewabilityConfiguration?.useNetworkCallback == true ||
        XMediatorToggles.trackNetworkSdkBannerImpressionEnabled(this.getNetworkName())
