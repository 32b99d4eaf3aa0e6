/*
 * Returns a device code name from the ro.build.product system property, read by reflection, or
 * else from Build.DEVICE. The value "unknown" is refused at both steps, so the result can be "".
 */
package com.braviria.internal

import android.os.Build

object DeviceCodeNameProvider : () -> String {
    override fun invoke(): String {
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val get = systemPropertiesClass.getMethod("get", String::class.java)
            (get.invoke(null, "ro.build.product") as String)
                .takeIf { it.isNotEmpty() && it != "unknown" }
                ?.let { return it }
        } catch (throwable: Throwable) {
            // Reflection failures are only logged, and then Build.DEVICE is tried.
            ErrorReporter.CORE.debug { "Couldn't get deviceCodeName by ro.build.product, cause: $throwable" }
        }
        return Build.DEVICE.takeIf { it != "unknown" } ?: ""
    }
}
