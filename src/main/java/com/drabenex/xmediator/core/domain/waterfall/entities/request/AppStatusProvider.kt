package com.drabenex.xmediator.core.domain.waterfall.entities.request

interface AppStatusProvider {
    fun get(): AppStatus
}
