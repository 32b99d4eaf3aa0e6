package com.drabenex.xmediator.core.domain.adrepository

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.cacheReport: Category
    get() = Category("CACHE_REPORT")
