/*
 * Returns the carrier name from TelephonyManager, using an empty string when the service is
 * unavailable or when the lookup throws, in which case the error is logged.
 */
package com.braviria.internal

import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

class NetworkOperatorNameProvider(private val owner: DeviceInfo2) : () -> String {
    override fun invoke(): String {
        return try {
            val tm = ContextCompat.getSystemService(owner.context, TelephonyManager::class.java)
            (tm?.networkOperatorName ?: "")
        } catch (e: Exception) {
            ErrorReporter.CORE.logError(e, OperatorNameErrorMessage)
            ""
        }
    }
}
