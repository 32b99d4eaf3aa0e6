package com.drabenex.xmediator.core.domain.initialization.entities

/**
 * An A/B test the session takes part in and the group it is in.
 */
data class AbTest(
    val id: Long,
    val name: String,
    val group: String,
)
