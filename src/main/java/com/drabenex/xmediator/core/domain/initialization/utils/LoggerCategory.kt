package com.drabenex.xmediator.core.domain.initialization.utils

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.initialization: Category
    get() = Category("INITIALIZATION")
