/*
 * Handles the screenshot for a detection task: it optionally downscales the image and starts one
 * algorithm task per algorithm on the shared bitmap, while onEmpty reports results without running
 * any.
 */
package io.bidmachine.rendering.internal.detector.brokencreative

import android.graphics.Bitmap
import graphics.BitmapCallback
import io.bidmachine.util.JsonConverter

internal class ScreenshotListener(private val task: ScreenshotDetectionTask) : BitmapCallback {

    override fun onBitmapReady(bitmap: Bitmap) {
        with(task) {
            if (cancelled.get()) {
                JsonConverter.recycle(bitmap)
                return
            }

            bitmap.let {
                // A scale above 1 divides both sides, so 1080x1920 at scale 2 becomes 540x960; if
                // scaling throws, the original bitmap is kept.
                if (scale > 1) {
                    (try {
                        Bitmap.createScaledBitmap(
                            bitmap,
                            (bitmap.width / scale).toInt(),
                            (bitmap.height / scale).toInt(),
                            true
                        )
                    } catch (error: Throwable) {
                        null
                    }) ?: bitmap
                } else {
                    bitmap
                }
            }
                .also { if (it != bitmap) JsonConverter.recycle(bitmap) } // Release original Bitmap
                .also {
                    if (cancelled.get()) {
                        JsonConverter.recycle(it)
                        return
                    }
                }
                .let { scaledBitmap ->
                    algorithms.map {
                        AlgorithmTask(
                            algorithm = it,
                            image = scaledBitmap,
                            callback = AlgorithmResultCallback(this),
                        )
                    }
                }
                .apply { runningTasks.addAll(this) }
                .forEach {
                    // A rejected task is removed like a finished one, and if it was the last,
                    // results are delivered here.
                    if (!taskManager.submit(it)) {
                        runningTasks.remove(it)
                        if (runningTasks.isEmpty() && !cancelled.get()) callback(completedResults)
                    }
                }
        }
    }

    override fun onEmpty() = with(task) {
        if (!cancelled.get()) callback(completedResults)
    }
}
