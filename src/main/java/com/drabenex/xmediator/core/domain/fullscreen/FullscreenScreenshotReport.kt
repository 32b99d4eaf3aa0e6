/*
 * Holds the placement, ad type and load result that the screenshot detector writes into its logged
 * error.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult

internal data class FullscreenScreenshotReport(
    val placementId: String,
    val adType: AdType,
    val loadResult: InternalLoadResult
)
