/*
 * Describes one failed adapter load: its latency, the adapter's error and the instance's
 * resolution info. Its text form is labelled Failure.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlin.time.Duration

data class LoadFailure(
    val latency: Duration,
    val adapterLoadError: AdapterLoadError,
    val resolutionInfo: WaterfallInstanceResolutionInfo
) : AbstractMarker() {
    override fun toString(): String =
        "Failure(latency=$latency, adapterLoadError=$adapterLoadError, resolutionInfo=$resolutionInfo)"
}
