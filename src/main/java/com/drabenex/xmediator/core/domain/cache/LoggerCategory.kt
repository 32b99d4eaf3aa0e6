package com.drabenex.xmediator.core.domain.cache

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.instanceCaching: Category
    get() = Category("INSTANCE_CACHING")

internal val Category.Companion.cache: Category
    get() = Category("CACHE")
