package com.drabenex.xmediator.core.domain.banner

import android.view.View
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

/**
 * A banner adapter puts its ad in view once loaded. With networkImpressionAware the network
 * reports the impression itself; otherwise the SDK tracks viewability.
 */
interface BannerAdapter : Loadable {
    var view: View?
    var showListener: AdapterShowListener?
    var networkImpressionAware: Boolean
}
