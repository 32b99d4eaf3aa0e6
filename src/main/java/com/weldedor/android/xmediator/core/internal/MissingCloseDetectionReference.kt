/*
 * Wraps a FullscreenEventDetector as a zero-argument function reference. Invoke calls
 * handleMissingCloseDetection on the stored receiver, which the base constructor records with the
 * method's name and signature.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MissingCloseDetectionReference(fullscreenEventDetector: FullscreenEventDetector) :
    FunctionReferenceImpl(
        0,
        fullscreenEventDetector,
        FullscreenEventDetector::class.java,
        "handleMissingCloseDetection",
        "handleMissingCloseDetection()V",
        0
    ), Function0<Unit> {
    override fun invoke() {
        (this.receiver as FullscreenEventDetector).handleMissingCloseDetection()
    }
}
