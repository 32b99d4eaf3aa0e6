/*
 * Holds networks in a mutable list in memory. save inserts or updates by id, and both read methods
 * return new lists sorted by lowercase name.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.infrastructure

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Network

internal class InMemoryNetworkRepository : NetworkRepository {

	private val networks = mutableListOf<Network>()

	override fun list(): List<Network> = networks.sortedBy { it.name.lowercase() }

	override fun listById(ids: List<String>): List<Network> {
		val networks = mutableListOf<Network>()
		for (network in this.networks) {
			// Ids with no stored network are skipped, and duplicate ids add nothing extra.
			if (ids.contains(network.id)) {
				networks.add(network)
			}
		}
		return networks.sortedBy { it.name.lowercase() }
	}

	override fun save(networks: List<Network>) {
		for (network in networks) {
			// Replacing in place when the id exists and appending otherwise keeps ids unique, so
			// saving [A(id=1)] twice leaves one entry.
			val index = this.networks.indexOfFirst { it.id == network.id }
			if (index != -1) {
				this.networks[index] = network
			} else {
				this.networks += network
			}
		}
	}
}
