package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

/**
 * The ad repository's cache types as its metrics name them, with the category each logs under.
 */
internal object AdCacheTypes {
    val ITT = LogDescriptor("itt", Category.interstitial)
    val REWARDED = LogDescriptor("rew", Category.rewarded)
    val APP_OPEN = LogDescriptor("apo", Category.appOpen)
    val BANNER_PHONE = LogDescriptor("ban-phone", Category.banner)
    val BANNER_TABLET = LogDescriptor("ban-tablet", Category.banner)
    val BANNER_MREC = LogDescriptor("ban-mrec", Category.banner)
    val BANNER_ADAPTIVE = LogDescriptor("ban-adaptive", Category.banner)
    val NATIVE_COMPACT = LogDescriptor("nat_c", Category.native)
    val NATIVE_STANDARD = LogDescriptor("nat_s", Category.native)
}
