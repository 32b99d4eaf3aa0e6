package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * Pairs a string key with a logging Category as a value type.
 */
data class LogDescriptor(
    val key: String,
    val category: Category,
)
