/*
 * Builds the mediation report in two passes: it gathers every mediator's network statuses and
 * loads their Network records in one repository call. It then maps each mediator to a
 * MediationInfoUI whose networks are joined to those records by id and sorted by name. Network SDK
 * versions are shown only for the X3M debugger.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.MediationInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.NetworkInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.MediationService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorDebugger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Network

internal class GetMediationsInfo(
	private val mediationService: MediationService,
	private val networkRepository: NetworkRepository,
) {

	suspend fun execute(): List<MediationInfoUI> {
		val mediators = mediationService.getList()
		val mediatorNetworkStatus: MutableList<AdapterStatus> = mutableListOf()
		for (mediator in mediators) {
			mediatorNetworkStatus += mediator.networks
		}
		// A single lookup covers all mediators, so an id shared by several mediators is requested
		// more than once, which the in-memory repository's containment filter absorbs.
		val mediatorNetworks: List<Network> = networkRepository.listById(mediatorNetworkStatus.map { it.id }.toList())

		val result = mutableListOf<MediationInfoUI>()
		for (mediator in mediators) {
			val isX3m = mediator.debugger == MediatorDebugger.X3M
			result.add(
				MediationInfoUI(
					name = mediator.name,
					sdkVersion = mediator.adapterStatus.toSdkVersion(),
					adapterVersion = mediator.adapterStatus.toAdapterVersion(),
					missingAdapter = mediator.adapterStatus.toMissingAdapter(),
					icon = mediator.icon,
					networks = mediator.networks.map { networkStatus ->
						val n = mediatorNetworks.first { it.id == networkStatus.id }
						NetworkInfoUI(
							name = n.name,
							missingAdapter = networkStatus.toMissingAdapter(),
							sdkVersion = networkStatus.takeIf { isX3m }?.toSdkVersion(),
							adapterVersion = networkStatus.toAdapterVersion(),
							imageUrl = n.imageUrl,
						)
					}.sortedBy { it.name },
					debugger = mediator.debugger,
				),
			)
		}
		return result
	}

}
