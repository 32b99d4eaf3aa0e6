/*
 * Gson shape of a network status: an integer status code plus nullable provider name, provider
 * version and can-request-ads flag.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class NetworkStatusDto(
    @SerializedName("status") val status: Int,
    @SerializedName("provider_name") val providerName: String?,
    @SerializedName("provider_version") val providerVersion: String?,
    @SerializedName("can_request_ads") val canRequestAds: Boolean?,
)
