package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener

/**
 * The monitor of no ad quality service: the network's listener is used as it is, and every ad may
 * be shown.
 */
internal class EmptyAdQualityAdMonitor : AdQualityAdMonitor {
    override fun start(loadListener: Any, monitorListener: AdQualityAdMonitorListener): Any = loadListener

    override fun canShow(): Boolean = true

    override fun getAdToShow(): Any? = null
}
