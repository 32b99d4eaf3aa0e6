/*
 * Forwards each sensor orientation reading, including ORIENTATION_UNKNOWN, to the listener after a
 * debug log; no angle filtering happens here.
 */
package com.braviria.internal

import android.content.Context
import android.view.OrientationEventListener

internal class OrientationChangedDetector(
    context: Context,
    private val listener: () -> Unit,
) : OrientationEventListener(context) {
    override fun onOrientationChanged(orientation: Int) {
        ErrorReporter.ADS.debug { formatOrientationMessage(orientation) }
        listener.invoke()
    }

    companion object {
        private fun formatOrientationMessage(orientation: Int) =
            "OrientationChangedDetector onChanged: $orientation"
    }
}
