package com.drabenex.xmediator.core.infrastructure.errortracking.domain

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.errorTracking: Category
    get() = Category("ERROR_TRACKING")
