package com.drabenex.xmediator.core.domain.waterfall.entities.request

import com.drabenex.xmediator.core.domain.tracking.DeviceInfo2

interface DeviceProvider {
    suspend fun get(): DeviceInfo2
}
