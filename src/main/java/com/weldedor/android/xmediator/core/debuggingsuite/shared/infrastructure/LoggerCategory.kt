package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import com.drabenex.xmediator.core.utils.logging.Category

val Category.Companion.debuggingSuite: Category
    get() = Category("DEBUGGING_SUITE")
