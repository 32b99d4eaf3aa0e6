/*
 * Loads one waterfall instance through the adapter loader with the session's custom properties and
 * two DelayedCallbacks, one built from the adapter configuration's timeoutMillis and the other
 * from the default pacing timeout in milliseconds.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.time.DurationUnit

class TimedOperationLambda(
    private val operation: AdapterLoader3,
    private val config: WaterfallInstanceResolutionInfo,
    private val session: AdWaterfallController,
) {

    suspend operator fun invoke() {
        operation.load(
            config = config,
            session = session,
            callback = DelayedCallback(config.adapterConfiguration.timeoutMillis),
            adEventListener = DelayedCallback(
                PacingConfig.defaults.timeout.toLong(DurationUnit.MILLISECONDS)
            ),
            customProperties = session.customProperties
        )
    }
}
