package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.initialization.entities.InitializationNetwork

/**
 * The mediation networks of the session, keyed by adapter class name, with the names each one
 * gives the networks it serves.
 */
internal object MediationNamesCache {
    @Volatile
    var mappings: Map<String, InitializationNetwork> = emptyMap()
}
