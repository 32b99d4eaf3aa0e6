package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterInformation
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Mediator
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryMediationRepository
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.withContext

/**
 * The mediators of the Debugging Suite's init answer, each with the status of its own adapter and
 * of its networks' adapters.
 */
class MediationService(
    private val repository: InMemoryMediationRepository,
    private val adapterStatusMapperService: AdapterStatusMapperService,
    private val dispatchers: CoroutineDispatchers,
) {
    suspend fun save(mediator: Mediator, mediatorAdapter: AdapterInformation, networkAdapters: List<AdapterInformation>) =
        withContext(dispatchers.defaultLazy.value) {
            repository.save(
                mediator.copy(
                    loadingState = adapterStatusMapperService.mapStatus(mediatorAdapter),
                    adapters = networkAdapters.map { adapterStatusMapperService.mapStatus(it) },
                )
            )
        }

    suspend fun getList(): List<Mediator> = withContext(dispatchers.defaultLazy.value) { repository.list() }
}
