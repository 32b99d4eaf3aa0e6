/*
 * While the banner is attached, compares its resource orientation and the context's device
 * orientation with the pair stored in the view model. On any difference it saves both and posts an
 * OrientationChangedEvent; exceptions are reported, not thrown.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView

internal class ConfigChangeRunnable(private val banner: BraviriaBannerView) : Runnable {
    override fun run() {
        if (banner.isAttachedToWindow) {
            try {
                val orientation =
                    banner.resources.orientation
                val deviceOrientation =
                    banner.context.deviceOrientation

                // With a null view model this check is true, but every safe call below does
                // nothing.
                if (orientation != banner.viewModel?.orientation || deviceOrientation != banner.viewModel?.loadState) {
                    banner.viewModel?.orientation = orientation
                    banner.viewModel?.loadState = deviceOrientation
                    banner.viewModel?.events?.post(OrientationChangedEvent(orientation, deviceOrientation))
                }
            } catch (e: Exception) {
                ErrorReporter.ADS.error(e) { "Failed to apply banner configuration change" }
            }
        }
    }
}
