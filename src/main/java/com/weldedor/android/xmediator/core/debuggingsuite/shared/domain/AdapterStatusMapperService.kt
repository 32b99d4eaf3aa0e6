package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus

/**
 * Finds whether one of the adapter classes of a mediator or network is present, and its version.
 */
interface AdapterStatusMapperService {
    suspend fun mapStatus(information: AdapterInformation): AdapterStatus
}
