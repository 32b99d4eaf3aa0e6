package com.drabenex.xmediator.core.domain.mediation.adapters

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty

/**
 * An adapter whose load info may change after the load; each change is returned once.
 */
interface AdapterLoadInfoProvider {
    fun getUpdatedLoadInfo(): MediationAdapterProperty<AdapterLoadInfo>
}
