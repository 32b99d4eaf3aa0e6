/*
 * Builds a device label from the manufacturer and the model, separated by one space.
 */
package com.braviria.internal

import android.os.Build

internal object DeviceModelProvider : () -> String {
    override fun invoke() = "${Build.MANUFACTURER} ${Build.MODEL}"
}
