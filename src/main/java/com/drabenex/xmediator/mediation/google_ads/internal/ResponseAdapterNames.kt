package com.drabenex.xmediator.mediation.google_ads.internal

import com.google.android.gms.ads.ResponseInfo

/**
 * An empty source name falls back to the adapter class name. A null source name is returned as
 * null.
 */
internal fun ResponseInfo.resolveAdapterName(): String? {
    val name = loadedAdapterResponseInfo?.adSourceName
    return if (name != null && name.isEmpty()) {
        loadedAdapterResponseInfo?.adapterClassName
    } else name
}
