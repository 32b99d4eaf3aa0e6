package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Placement

/**
 * The placement names of the Debugging Suite's init answer.
 */
interface PlacementRepository {
    fun get(id: String): Placement?

    fun save(placements: List<Placement>)
}
