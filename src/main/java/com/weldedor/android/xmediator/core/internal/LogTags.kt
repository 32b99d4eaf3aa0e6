package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * The SDK's general log category, for messages that belong to no single feature.
 */
internal object LogTags {
    val tag = Category("XMEDIATOR")
}
