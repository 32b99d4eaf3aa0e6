/*
 * Opens the `open_udid_cache` preferences through the holder's `Context` each time it is invoked.
 */
package com.braviria.internal

import android.content.SharedPreferences

internal class OpenUdidCacheProvider(
    private val holder: AdvertisingInfoProvider
) : () -> SharedPreferences {
    override fun invoke(): SharedPreferences =
        holder.context.getSharedPreferences("open_udid_cache", 0)
}
