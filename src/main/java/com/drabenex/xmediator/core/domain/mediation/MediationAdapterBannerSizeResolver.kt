package com.drabenex.xmediator.core.domain.mediation

import android.content.Context

/**
 * A mediation network that knows the height of its adaptive banner for a width in dp.
 */
interface MediationAdapterBannerSizeResolver {
    fun calculateAdaptiveHeight(context: Context, maxWidth: Int, width: Int?): Int?
}
