package com.drabenex.xmediator.core.domain.banner.states

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable

/**
 * A banner whose adapter has loaded: it loads and is destroyed through that adapter.
 */
class BannerLoadedState(val bannerAdapter: BannerAdapter) : Loadable by bannerAdapter
