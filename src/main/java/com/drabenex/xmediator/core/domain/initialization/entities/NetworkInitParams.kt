package com.drabenex.xmediator.core.domain.initialization.entities

/**
 * What one partner network is initialized with: its id and name, and the parameters from the
 * init answer.
 */
data class NetworkInitParams(
    val id: String,
    val name: String,
    val config: Map<String, Any?>,
)
