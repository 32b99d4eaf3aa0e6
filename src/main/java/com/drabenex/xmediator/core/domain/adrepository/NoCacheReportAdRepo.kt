/*
 * AdFinder that never produces a cache report: findAd returns null for every phase.
 */
package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.domain.adrepository.entities.CachesState

internal object NoCacheReportAdRepo : AdFinder {

    override fun findAd(phase: String): CachesState? = null
}
