package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.hostSwitch: Category
    get() = Category("HOST_SWITCH")
