package com.drabenex.xmediator.core.api.entities

/**
 * The initialization results of the mediated networks, reported after InitResult.
 */
data class MediationResult(val networks: List<NetworkInitResult>)
