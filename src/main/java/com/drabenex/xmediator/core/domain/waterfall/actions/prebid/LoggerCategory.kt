package com.drabenex.xmediator.core.domain.waterfall.actions.prebid

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.Prebid: Category
    get() = Category("PREBID")
