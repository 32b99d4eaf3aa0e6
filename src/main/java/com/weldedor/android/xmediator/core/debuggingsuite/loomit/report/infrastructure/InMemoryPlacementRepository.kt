/*
 * Holds placements in a list in memory and finds them by id.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.infrastructure

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.PlacementRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Placement

internal class InMemoryPlacementRepository : PlacementRepository {

	private val placements = mutableListOf<Placement>()

	override fun get(id: String): Placement? = placements.firstOrNull { it.id == id }

	override fun save(placements: List<Placement>) {
		// Appends without checking ids, so if an id is saved twice, get returns the earliest entry
		// because firstOrNull scans from the start.
		this.placements.addAll(placements)
	}
}
