package com.drabenex.xmediator.core.domain.cmp

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.cmp: Category
    get() = Category("CMP")
