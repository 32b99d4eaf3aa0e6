/*
 * Returns the network operator code with an underscore after its third character, so "12345"
 * becomes "123_45". It returns an empty string when the code is unavailable, empty or shorter than
 * three characters, since substring then throws into the catch.
 */
package com.braviria.internal

import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

internal class CarrierCodeProvider(val host: DeviceInfo2) : () -> String {
    override fun invoke(): String {
        return try {
            ContextCompat.getSystemService(host.context, TelephonyManager::class.java)
                ?.networkOperator
                ?.takeIf { it.isNotEmpty() }
                ?.let { "${it.substring(0, 3)}_${it.substring(3)}" }
                .orEmpty()
        } catch (e: Exception) {
            ErrorReporter.CORE.log(e, NetworkOperatorErrorMessage)
            ""
        }
    }
}
