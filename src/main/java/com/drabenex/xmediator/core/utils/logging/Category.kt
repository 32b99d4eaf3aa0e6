package com.drabenex.xmediator.core.utils.logging

/**
 * Auxiliary log classification entity to be used in Logger layer exclusively.
 *
 * @param value contains the category name attached to the log.
 */
@JvmInline
value class Category internal constructor(val value: String) {

    /**
     * Equality is by value, so equal strings mean the same category; the internal constructor
     * leaves only default to outside callers.
     */
    companion object {
        @get:JvmName("getDefault_07kVy60")
        val default = Category("DEFAULT")
        internal val prebid = Category("PREBID")
        internal val banner = Category("BANNER")
        internal val interstitial = Category("INTERSTITIAL")
        internal val rewarded = Category("REWARDED")
        internal val appOpen = Category("APPOPEN")
        internal val native = Category("NATIVE")

        /** A category as Java code sees it: its name. */
        @JvmStatic
        fun constructor_impl(value: String): String = value
    }
}
