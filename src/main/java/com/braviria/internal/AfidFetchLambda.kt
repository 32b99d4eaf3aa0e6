/*
 * Reads the advertising id and the limit-ad-tracking flag from secure system settings, caches them
 * on the owning AfidProvider and returns them; any exception is logged and yields null.
 */
package com.braviria.internal

import android.provider.Settings
import com.braviria.internal.identifier.IdProvider

internal class AfidFetchLambda(private val owner: AfidProvider) {
    suspend operator fun invoke(): IdProvider.IdInfo? {
        return try {
            val cr = owner.context.contentResolver
            // A missing advertising id becomes an empty string rather than null.
            val ai = Settings.Secure.getString(cr, "advertising_id") ?: ""
            // The getInt overload without a default throws when the setting is absent, so a
            // missing flag ends in the catch and returns null.
            val atl = Settings.Secure.getInt(cr, "limit_ad_tracking") == 1
            owner._idInfo = IdProvider.IdInfo(ai, atl)
            owner._idInfo
        } catch (e: Exception) {
            ErrorReporter.CORE.logError(e) { afidErrorMessage() }
            null
        }
    }

    companion object {
        fun afidErrorMessage() = "Couldn't request AFID"
    }
}
