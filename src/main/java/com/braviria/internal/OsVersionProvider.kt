/*
 * Returns the device's Android release version string from Build each time it is invoked.
 */
package com.braviria.internal

import android.os.Build

internal object OsVersionProvider : () -> String {
    override fun invoke(): String = Build.VERSION.RELEASE
}
