/*
 * Holds a bitmap; invoking it passes the bitmap with the owner's extractor to
 * EventFilterRecord.extract.
 */
package io.bidmachine.rendering.internal.meanbackground

import android.graphics.Bitmap

class ExtractMeanLambda(private val owner: AdWebViewContainer, private val bitmap: Bitmap) {
    suspend operator fun invoke(): Any? = EventFilterRecord.extract(
        owner.extractor,
        bitmap
    )
}
