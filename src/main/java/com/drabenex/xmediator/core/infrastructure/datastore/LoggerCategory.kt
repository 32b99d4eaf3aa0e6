package com.drabenex.xmediator.core.infrastructure.datastore

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.waterfallCache: Category
    get() = Category("WATERFALL_CACHE")

internal val Category.Companion.dataStore: Category
    get() = Category("DATA_STORE")
