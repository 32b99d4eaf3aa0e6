package com.drabenex.xmediator.mediation.melvelix.pool

/**
 * MelveLixAdKey
 *
 * Identifies a single slot in the pool; bidFloor distinguishes bid-floor variants of the same unit.
 */
internal data class MelveLixAdKey(val adUnitId: String, val bidFloor: Double?)
