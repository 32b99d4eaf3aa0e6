/*
 * Holds a bitmap and a rectangle; invoking it asks the owner's meanSampler for their mean.
 */
package io.bidmachine.rendering.internal.meanbackground

import android.graphics.Bitmap
import android.graphics.Rect

class ComputePixelsLambda(private val owner: AdWebViewContainer, private val bitmap: Bitmap, private val rect: Rect) {
    suspend operator fun invoke(): Int = owner.meanSampler.sampleMean(bitmap, rect)
}
