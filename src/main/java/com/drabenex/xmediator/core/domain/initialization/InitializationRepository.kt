package com.drabenex.xmediator.core.domain.initialization

import com.drabenex.xmediator.core.infrastructure.dto.CircuitBreakerConfigDto

/**
 * The remote configuration of the session (the init answer's session_params), kept across
 * starts.
 */
interface InitializationRepository {
    /**
     * Replaces the stored configuration with the one of this session.
     */
    suspend fun saveRemoteConfig(sessionParams: Map<String, Any?>)

    /**
     * Whether the stored configuration has a circuit breaker section.
     */
    fun hasCircuitBreakerConfig(): Boolean

    /**
     * The stored circuit breaker configuration, or null.
     */
    fun getCircuitBreakerConfig(): CircuitBreakerConfigDto?
}
