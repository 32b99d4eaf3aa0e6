package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.ResponseInfo

/**
 * Returns the network that held an adapter response on Google Mobile Ads SDK,
 * falling back to the adapter class name when the ad source name is empty.
 */
internal fun ResponseInfo.networkName(): String? {
    val adSourceName = loadedAdapterResponseInfo?.adSourceName
    // Only an empty name falls back to the class name. A null name, or no loaded adapter, returns
    // null.
    if (adSourceName != null && adSourceName.isEmpty()) {
        return loadedAdapterResponseInfo?.adapterClassName
    }
    return adSourceName
}
