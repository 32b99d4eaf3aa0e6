/*
 * Builds an orientation-change log line only when invoked; orientation 1 gives
 * "OrientationChangedDetector onChanged: 1".
 */
package com.braviria.internal

internal class OrientationChangedLog(val orientation: Int) : Function0<String> {

    override fun invoke(): String = "OrientationChangedDetector onChanged: $orientation"
}
