/*
 * Gson DTO for the instance cache size, which stays 0 when the key is absent; toModel maps it to
 * the domain config.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class InstanceCachingServiceConfigDTO(
    @SerializedName("size")
    private var size: Int = 0,
) {

    fun toModel(): InstanceCachingServiceConfig = InstanceCachingServiceConfig(
        size = size
    )

}
