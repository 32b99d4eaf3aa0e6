/*
 * Gson-mapped CDN configuration: a ttl, optional init settings, and request settings keyed by
 * string.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class CdnConfigurationDTO(
    @SerializedName("ttl") val ttl: Long,
    @SerializedName("init") val init: InitConfig?,
    @SerializedName("request") val request: Map<String, RequestConfig>,
)
