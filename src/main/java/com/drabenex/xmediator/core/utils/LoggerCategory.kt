package com.drabenex.xmediator.core.utils

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.apiRequest: Category
    get() = Category("API_REQUEST")
