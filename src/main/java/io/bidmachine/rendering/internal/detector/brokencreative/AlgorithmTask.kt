/*
 * Runs one algorithm over one bitmap and passes its callback a result with verdict, params and
 * elapsed milliseconds, or null when detection throws.
 */
package io.bidmachine.rendering.internal.detector.brokencreative

import algorithm.DetectionAlgorithm
import android.graphics.Bitmap
import app.animation.AdCacheAccessor
import task.Task

internal class AlgorithmTask(
    val algorithm: DetectionAlgorithm,
    val image: Bitmap,
    private val callback: (AlgorithmTask, AdCacheAccessor?) -> Unit,
) : Task(1) {

    override fun run() {
        val startTime = System.currentTimeMillis()
        try {
            algorithm.detect(image)
        } catch (error: Throwable) {
            // Catching every throwable keeps a failing algorithm from escaping run; it is reported
            // as null.
            null
        }.let {
            if (it != null) AdCacheAccessor(
                isBroken = it,
                params = algorithm.params,
                processingTime = System.currentTimeMillis() - startTime,
            ) else null
        }.let { callback(this, it) }
    }
}
