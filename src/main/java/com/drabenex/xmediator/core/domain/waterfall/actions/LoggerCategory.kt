package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.waterfall: Category
    get() = Category("WATERFALL")

internal val Category.Companion.waterfallActions: Category
    get() = Category("WATERFALL_ACTIONS")
