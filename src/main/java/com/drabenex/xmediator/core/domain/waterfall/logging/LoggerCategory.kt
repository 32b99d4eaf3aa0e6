package com.drabenex.xmediator.core.domain.waterfall.logging

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.waterfallPhase: Category
    get() = Category("WATERFALL_PHASE")
