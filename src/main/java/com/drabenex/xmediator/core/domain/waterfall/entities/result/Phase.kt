/*
 * Names a waterfall phase; Waterfall holds the next one as nextPhase.
 */
package com.drabenex.xmediator.core.domain.waterfall.entities.result

data class Phase(
    val name: String
)
