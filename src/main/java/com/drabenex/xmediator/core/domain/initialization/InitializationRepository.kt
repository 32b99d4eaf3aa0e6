package com.drabenex.xmediator.core.domain.initialization

interface InitializationRepository {
    /**
     * Results are untyped and may be null.
     */
    suspend fun refreshSession(info: Map<*, *>): Any?
    fun isEnabled(): Boolean
    fun currentSession(): Any?
}
