package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report

import com.drabenex.xmediator.core.utils.logging.Category

val Category.Companion.healthCheck: Category
    get() = Category("HEALTH_CHECK")

val Category.Companion.healthCheckReport: Category
    get() = Category("HEALTH_CHECK_REPORT")
