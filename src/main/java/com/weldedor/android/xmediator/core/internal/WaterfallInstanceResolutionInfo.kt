/*
 * Pairs an adapter configuration with an optional waterfall origin and converts the pair into
 * instance metadata.
 */
package com.weldedor.android.xmediator.core.internal

internal data class WaterfallInstanceResolutionInfo(
    val adapterConfiguration: AdapterConfiguration,
    val origin: InstanceWaterfallOrigin?
) {

    /**
     * Copies the configuration's fields into InstanceMetadata, with name becoming adapterId.
     */
    fun toWaterfallInstance() = adapterConfiguration.run {
        InstanceMetadata(
            adapterId = name,
            instanceKey = instanceKey,
            minimumVersion = minimumVersion,
            lastKnownVersion = lastKnownVersion,
            priceFloor = priceFloor,
            weight = weight,
            mappedInstanceKey = mappedInstanceKey,
            origin = origin,
            enabled = enabled
        )
    }
}
