/*
 * Decides whether a banner ad request uses an impression callback by resolving a viewability
 * configuration from the ad space holder, logging it and returning its flag.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.internal.AdRequest
import com.weldedor.android.xmediator.core.internal.AdSpaceHolder
import com.weldedor.android.xmediator.core.internal.ViewabilityConfiguration

/**
 * Builds the log message for a resolved viewability configuration.
 */
public fun describeViewability(configuration: ViewabilityConfiguration): String =
    "ViewabilityConfiguration from service $configuration"

internal fun AdRequest.useImpressionCallback(adSpaceHolder: AdSpaceHolder): Boolean {
    val bidInstance = findBidInstance()
    // Without a bid instance, the default configuration for the ad type is used instead of the
    // per-source one.
    val viewabilityConfiguration = if (bidInstance != null) {
        // The per-bid lookup combines the ad type with the bid's ad source, mapped sub-network and
        // ad namespace.
        adSpaceHolder.resolveConfiguration(
            adType,
            bidInstance.information.adSource,
            bidInstance.mappedSubNetwork(),
            bidInstance.information.adNamespace
        )
    } else {
        adSpaceHolder.resolveDefaultConfiguration(adType)
    }
    // The message is passed as a lambda, so describeViewability runs only when the logger
    // evaluates it.
    XMediatorLogger.debug(
        category = Category.banner,
        message = { describeViewability(viewabilityConfiguration) }
    )
    return viewabilityConfiguration.useImpressionCallback
}
