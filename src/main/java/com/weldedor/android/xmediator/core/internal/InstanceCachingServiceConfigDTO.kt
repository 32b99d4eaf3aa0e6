package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * size defaults to 0 when not supplied. toModel copies it unchanged.
 */
internal data class InstanceCachingServiceConfigDTO(
    @c_2("size")
    private var size: Int = 0,
) {

    fun toModel(): InstanceCachingServiceConfig = InstanceCachingServiceConfig(
        size = size
    )

}
