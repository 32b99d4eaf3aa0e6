package io.bidmachine.rendering.internal.detector.engagedclick

import android.graphics.Bitmap
import android.view.View
import com.facebook.internal.d_2
import hi.CreativeClickInfo
import io.bidmachine.rendering.internal.HttpRequestData
import io.bidmachine.rendering.internal.meanbackground.BackgroundMode
import io.bidmachine.rendering.internal.meanbackground.Drawable2
import io.bidmachine.rendering.internal.meanbackground.SampleGrid
import kotlinx.coroutines.withContext
import qi.ExecutorBase
import qi.HandlerExecutor
import kotlin.math.abs

/**
 * Compares two snapshots of a view (for example, captured before and after a user
 * interaction) by the mean luminance of each cell of an 8x8 grid.
 *
 * Luminance uses the ITU-R BT.601 weights:
 *      I = 0.299R + 0.587G + 0.114B
 *
 * The difference of two snapshots is the share of grid cells whose mean luminance
 * differs by more than [DIFF_TOLERANCE].
 */
internal class EngagedClickDetector(
    engagedClickParams: d_2,
) {

    private companion object {
        private const val HISTOGRAM_BINS = 64      // 8x8 grid cells
        private const val GRID_SIZE = 8
        /**
         * Cell differences on the 0 to 1 luminance scale count only when strictly greater than
         * this value; equal differences are ignored.
         */
        private const val DIFF_TOLERANCE = 0.015686275f
        private const val FG_IMAGE_SIZE_DEFAULT = 128
    }

    /**
     * A null c falls back to 128, and so does a null fgImageSize. A non-null c of another type
     * makes the cast throw.
     */
    val sampleSize: Int =
        (engagedClickParams.c as CreativeClickInfo?)?.fgImageSize ?: FG_IMAGE_SIZE_DEFAULT

    val holder: Lazy<ExecutorBase> = lazy {
        HandlerExecutor()
    }

    private val ambientChecker by lazy {
        Drawable2(
            SampleGrid(width = sampleSize, height = sampleSize, mode = BackgroundMode.BalancedBGF),
            HttpRequestData.dispatcher,
            holder.value.mainHandler
        )
    }

    /**
     * Compares two bitmaps by the mean luminance of their grid cells.
     * Returns the share of differing cells, between 0.0 and 1.0.
     */
    suspend fun compareBitmaps(bitmap1: Bitmap, bitmap2: Bitmap): Double =
        withContext(HttpRequestData.dispatcher.ioDispatcher()) {
            // Compute cell luminances on a background thread
            val hist1 = computeHistogram(bitmap1)
            val hist2 = computeHistogram(bitmap2)

            // Count the cells that differ
            var differingBins = 0

            var index = 0
            while (index < HISTOGRAM_BINS) {
                val diff = abs(hist1[index] - hist2[index])
                // If the difference is above tolerance, count it
                if (diff > DIFF_TOLERANCE) {
                    differingBins++
                }
                index++
            }

            // For example, 16 differing cells out of 64 give 0.25.
            differingBins.toDouble() / HISTOGRAM_BINS
        }

    /**
     * Captures a snapshot of the given view.
     */
    suspend fun captureView(view: View): Bitmap? {
        return ambientChecker.captureBitmap(view)
    }

    /**
     * Computes the mean luminance (0.0 to 1.0) of each cell of an 8x8 grid laid over the bitmap.
     */
    private fun computeHistogram(bitmap: Bitmap): FloatArray {
        val width = bitmap.width
        val height = bitmap.height

        val row = FloatArray(HISTOGRAM_BINS)

        // A bitmap with no pixels yields all-zero cells, so two such bitmaps compare as 0.0.
        if (width <= 0 || height <= 0) {
            return row
        }

        val buff = IntArray(width * height)
        bitmap.getPixels(buff, 0, width, 0, 0, width, height)

        val bin = FloatArray(HISTOGRAM_BINS)
        val count = IntArray(HISTOGRAM_BINS)
        // Loop through each pixel and compute grayscale value
        for (y in 0 until height) {
            // Integer division maps every row to grid row 0 to 7. For example, with height 100, y
            // = 99 gives 792 / 100 = 7.
            val chunk = (y * GRID_SIZE / height)
            val offset = y * width
            for (x in 0 until width) {
                val px = (x * GRID_SIZE / width)
                val color = buff[offset + x]
                // Alpha is ignored, so transparency alone never changes a cell.
                val r = (color shr 16) and 0xFF
                val g = (color shr 8) and 0xFF
                val b = color and 0xFF
                bin[chunk * GRID_SIZE + px] += ((0.299f * r + 0.587f * g + 0.114f * b) / 255f)
                count[chunk * GRID_SIZE + px]++
            }
        }

        var index = 0
        while (index < HISTOGRAM_BINS) {
            // Cells that received no pixels stay 0. For example, with width 4, x * 8 / 4 gives
            // only columns 0, 2, 4 and 6, so odd columns are empty.
            row[index] = if (count[index] > 0) bin[index] / count[index] else 0.0f
            index++
        }
        return row
    }
}
