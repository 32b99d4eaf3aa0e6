package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.Mediator

/**
 * The mediators of the Debugging Suite's init answer; a mediator saved again replaces the first.
 */
class InMemoryMediationRepository {
    private val mediators = mutableListOf<Mediator>()

    @Synchronized
    fun save(mediator: Mediator) {
        mediators.removeAll { it.id == mediator.id }
        mediators += mediator
    }

    @Synchronized
    fun list(): List<Mediator> = mediators.toList()
}
