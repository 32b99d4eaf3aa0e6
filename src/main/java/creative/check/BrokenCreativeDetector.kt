/*
 * Decides whether a rendered creative bitmap looks broken, using one of three tests chosen by mode
 * and compared against params.threshold. Mode 0 measures the spread of pixel brightness, and mode
 * 1 measures the share of the most frequent exact pixel value. Any other mode measures the share
 * of interior pixels that differ from their neighbours. Modes 0 and the neighbour test call an
 * image broken when the measure is at most the threshold, and mode 1 calls it broken when the
 * measure is at least the threshold. Rows are read into a reused buffer, and every outcome goes
 * through logResult.
 */
package creative.check

import android.graphics.Bitmap
import android.graphics.Color
import app.animation.HtmlSource
import io.bidmachine.rendering.internal.u_2
import io.bidmachine.util.p_2
import kotlin.math.sqrt

internal class BrokenCreativeDetector(
    private val params: HtmlSource,
    private val mode: Int,
) {

    /**
     * Returns true for broken and false for not broken. It returns null only from the neighbour
     * test, on a bitmap narrower or shorter than three pixels.
     */
    fun detect(bitmap: Bitmap): Boolean? {
        return when (mode) {
            0 -> {
                val w = (0 until bitmap.width).count()
                val h = (0 until bitmap.height).count()
                val rowData = IntArray(bitmap.width)
                var sum = 0f
                var sqSum = 0f
                for (y in 0 until h) {
                    bitmap.getPixels(rowData, 0, bitmap.width, 0, y, bitmap.width, 1)
                    for (x in 0 until w) {
                        val pixel = rowData[x]
                        val luminance =
                            0.299f * p_2.b0(pixel) + 0.587f * p_2.D(pixel) + 0.114f * p_2.h(pixel)
                        sum += luminance
                        sqSum += luminance * luminance
                    }
                }
                // Variance is computed in one pass as the mean of squares minus the square of the
                // mean. A uniform image gives 0, so it is broken for any threshold of 0 or more. A
                // zero-size bitmap divides 0 by 0, and the resulting NaN compares false, so it is
                // reported not broken.
                val pixelCount = (w * h).toFloat()
                val avg = sum / pixelCount
                val variance = sqSum / pixelCount - avg * avg
                // Float rounding can leave a tiny negative variance, which sqrt would turn into
                // NaN.
                val std = if (variance < 0) 0f else sqrt(variance)
                val result = std <= params.threshold
                logResult(std, result)
                result
            }

            1 -> {
                // Above one half, only a strict majority value can reach the threshold, so a
                // Boyer–Moore vote finds the single possible candidate without a map.
                val result = if (params.threshold > 0.5f) {
                    // Moore vote
                    val width = (0 until bitmap.width).count()
                    val height = (0 until bitmap.height).count()
                    val rowData = IntArray(bitmap.width)
                    var count = 0
                    var candidate = 0
                    for (y in 0 until height) {
                        bitmap.getPixels(rowData, 0, bitmap.width, 0, y, bitmap.width, 1)
                        for (x in 0 until width) {
                            val pixel = rowData[x]
                            if (count == 0) {
                                candidate = pixel
                                count = 1
                            } else if (pixel == candidate) {
                                count++
                            } else {
                                count--
                            }
                        }
                    }
                    val total = (width * height).toFloat()
                    // A candidate occurring occ times ends the vote with count at least 2·occ −
                    // total. A count below (2t − 1)·total therefore proves no value reaches
                    // fraction t, and the recount is skipped. For example, with t = 0.9 and 100
                    // pixels, a final count under 80 returns 0.
                    if (count < (2 * params.threshold - 1) * total) {
                        0f
                    } else {
                        val c = candidate
                        // The vote's count is only a bound, so the candidate's real frequency is
                        // recounted in a second pass.
                        count = 0
                        for (y in 0 until height) {
                            bitmap.getPixels(rowData, 0, bitmap.width, 0, y, bitmap.width, 1)
                            for (x in 0 until width) {
                                if (rowData[x] == c) {
                                    count++
                                }
                            }
                        }
                        count / total
                    }
                } else {
                    // At a threshold of one half or less, the most frequent value may not be a
                    // majority, so every distinct pixel value is tallied. For 100 pixels whose
                    // commonest value appears 40 times, the result is 0.4.
                    val mutableMap = mutableMapOf<Int, Int>()
                    val width = (0 until bitmap.width).count()
                    val height = (0 until bitmap.height).count()
                    val total = width * height
                    val rowData = IntArray(bitmap.width)
                    for (y in 0 until height) {
                        bitmap.getPixels(rowData, 0, bitmap.width, 0, y, bitmap.width, 1)
                        for (x in 0 until width) {
                            val pixel = rowData[x]
                            val current = mutableMap[pixel] ?: 0
                            mutableMap[pixel] = current + 1
                        }
                    }
                    val max = (mutableMap.values.maxOrNull() ?: 0) / total.toFloat()
                    max
                }
                val parameter = result >= params.threshold
                logResult(result, parameter)
                parameter
            }

            else -> {
                // Only interior pixels are scored, since each needs all four neighbours; a width
                // of 5 gives columns 1 to 3, a count of 3.
                val width = (1 until bitmap.width - 1).count()
                val height = (1 until bitmap.height - 1).count()
                val total = width * height
                val result = run {
                    // A bitmap under three pixels in either direction has no interior, so both the
                    // score and the verdict are null.
                    if (total <= 0) {
                        null
                    } else {
                        val rowData = IntArray(bitmap.width)
                        var count = 0
                        // distance of each column to the row below, reused as the distance to the row above on the next row
                        val lastRowInfo = FloatArray(bitmap.width)
                        val totalValue = total.toFloat()
                        // Once count passes threshold·total, the final score must exceed the
                        // threshold. The scan therefore stops early with 1.0, which compares as
                        // not broken.
                        val maxCount = params.threshold * totalValue
                        for (h in (1 until bitmap.height - 1).first until (1 until bitmap.height - 1).last + 1) {
                            bitmap.getPixels(rowData, 0, bitmap.width, 0, h, bitmap.width, 1)
                            // distance to the right neighbour, reused as the left distance of the next pixel
                            var nextPrev: Float? = null
                            for (w in (1 until bitmap.width - 1).first until (1 until bitmap.width - 1).last + 1) {
                                val vCurrent =
                                    luminance(rowData[w])
                                val vLast = luminance(bitmap.getPixel(w, h - 1))
                                val vNext = luminance(bitmap.getPixel(w, h + 1))
                                // On the first interior row nothing is stored, so the distance to
                                // the row above is computed. On later rows, the previous row's
                                // distance to its row below covers the same pair of pixels, and
                                // colorDistance is symmetric.
                                val rowInfo = if (h == 1) {
                                    colorDistance(vCurrent, vLast)
                                } else {
                                    lastRowInfo[w]
                                }
                                lastRowInfo[w] = colorDistance(vCurrent, vNext)
                                val diffVNotNormalized = rowInfo + lastRowInfo[w]
                                // A pixel counts if its summed vertical distances exceed 0.2; the
                                // horizontal neighbours are checked only when they do not.
                                val diffV = diffVNotNormalized > 0.2
                                if (!diffV) {
                                    val vLastLast = luminance(bitmap.getPixel(w - 1, h))
                                    val vNextNext = luminance(bitmap.getPixel(w + 1, h))
                                    val leftRowInfo =
                                        nextPrev ?: colorDistance(vCurrent, vLastLast)
                                    val rightRowInfo = colorDistance(vCurrent, vNextNext)
                                    nextPrev = rightRowInfo
                                    val diffHNotNormalized = leftRowInfo + rightRowInfo
                                    val diffH = diffHNotNormalized > 0.2
                                    if (diffH) {
                                        ++count
                                    }
                                } else {
                                    // This pixel's right distance was never computed, so the next
                                    // pixel must compute its left distance afresh.
                                    nextPrev = null
                                    ++count
                                }
                                if (count > maxCount) {
                                    return@run 1.0f
                                }
                            }
                        }


                        val countValue = count.toFloat()
                        val score = countValue / totalValue
                        score
                    }
                }
                val parameter = result?.let { it <= params.threshold }
                logResult(result, parameter)
                parameter
            }
        }
    }

    fun logResult(result: Float?, parameter: Boolean?) {
        // Logs only when u_2.a is true; the score and the verdict in the message may each be null.
        if (u_2.a) {
            u_2.g(
                "BrokenCreativeDetector",
                "${params.kind.name} result - $result (isBroken - $parameter)",
                false
            )
        }
    }

    companion object {
        @JvmStatic
        fun colorDistance(i: Int, i2: Int): Float {
            val r = p_2.b0(i) - p_2.b0(i2)
            val g = p_2.D(i) - p_2.D(i2)
            val b = p_2.h(i) - p_2.h(i2)

            return sqrt(r * r + g * g + b * b)
        }

        @JvmStatic
        fun luminance(color: Int): Int {
            return (0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color)).toInt()
        }
    }
}
