/*
 * Stand-in for Meta Audience Network's build constants: the version the Debugging Suite reports.
 */
package com.facebook.ads

object BuildConfig {
    @JvmField
    val VERSION_NAME = "6.18.0"
}
