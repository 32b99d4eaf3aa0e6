/*
 * Orders PlacementStats by name in natural ascending order; equal names compare as equal.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component

import com.weldedor.android.xmediator.core.internal.PlacementStats

internal class PlacementStatsComparator : Comparator<PlacementStats> {

    override fun compare(o1: PlacementStats, o2: PlacementStats) =
        compareValues(o1.name, o2.name)
}
