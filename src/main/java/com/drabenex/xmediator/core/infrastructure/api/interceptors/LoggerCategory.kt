package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.requestCompression: Category
    get() = Category("REQUEST_COMPRESSION")

internal val Category.Companion.pacing: Category
    get() = Category("PACING")
