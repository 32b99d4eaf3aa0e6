package com.drabenex.xmediator.core.domain.appopen

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter

/**
 * A fullscreen adapter for app open ads.
 */
abstract class AppOpenAdapter : InterstitialAdapter()
