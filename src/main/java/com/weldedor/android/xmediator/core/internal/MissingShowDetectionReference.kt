/*
 * Wraps FullscreenEventDetector.handleMissingShowDetection as a no-argument function, calling it
 * on each invoke.
 */
package com.weldedor.android.xmediator.core.internal

internal class MissingShowDetectionReference(private val receiver: FullscreenEventDetector) : Function0<Unit> {
    override fun invoke() = receiver.handleMissingShowDetection()
}
