/*
 * Fills one named ad placement through its owner service. Before the owner is running, the name is
 * only queued in pendingFills. Once it is running, a LAZY placement is swapped for an IDLE,
 * HIGH-priority copy, and then the owner's fillPending is called.
 */
package com.weldedor.android.xmediator.core.internal

internal class FillAdAction(private val owner: AdRepositoryFillerServiceDefault, private val adName: String) {

	suspend fun fill() {
		// Before start nothing changes here; the name just waits in the owner's pendingFills.
		if (!owner.running.get()) {
			AdRepoLog.logInfo(owner.tag) { queueFillMessage(adName) }
			owner.pendingFills.add(adName)
		} else {
			AdRepoLog.logInfo(owner.tag) { fillMessage(adName) }
			fill(adName)
			owner.fillPending()
		}
	}

	private companion object {
		fun queueFillMessage(adName: String) = "queue fill ad $adName until start"
		fun fillMessage(adName: String) = "fill ad $adName"
	}

	// Promotes a lazy placement so it gets filled with high priority
	private fun fill(adName: String) {
		val repository = owner.repository
		val ad = repository.placements[adName]
		// A missing name, or a placement not in LAZY status, is left unchanged.
		if (ad != null && ad.status == AdPlacementStatus.LAZY) {
			repository.placements[ad.id] = ad.copy(
				status = AdPlacementStatus.IDLE,
				priority = AdPriority.HIGH,
				chances = repository.clock.now()
			)
		}
	}
}
