/*
 * Decides whether the settings-based ad id source is usable. It reads both secure settings and
 * discards their values.
 */
package com.braviria.internal

import android.provider.Settings

internal class SettingsAdIdCheck(val provider: SettingsAdIdProvider) : () -> Boolean {
    override fun invoke(): Boolean {
        return try {
            val contentResolver = provider.context.contentResolver
            // getString returns null for a missing key rather than throwing, so in practice only
            // the getInt below can raise SettingNotFoundException, which is reported before
            // returning false.
            Settings.Secure.getString(contentResolver, "advertising_id")
            Settings.Secure.getInt(contentResolver, "limit_ad_tracking")
            true
        } catch (e: Settings.SettingNotFoundException) {
            ErrorReporter.CORE.report(AdFragmentBase(e))
            false
        }
    }
}
