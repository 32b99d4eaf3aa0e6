/*
 * Pairs a waterfall configuration with a timestamp; toString prints both under the label
 * WaterfallResponseDTOCacheable.
 */
package com.weldedor.android.xmediator.core.internal

internal data class CachedWaterfallResponse(
    val waterfall: ConfigurationDto,
    val timestamp: Long) {

        override fun toString(): String = "WaterfallResponseDTOCacheable(waterfall=$waterfall, timestamp=$timestamp)"
    }
