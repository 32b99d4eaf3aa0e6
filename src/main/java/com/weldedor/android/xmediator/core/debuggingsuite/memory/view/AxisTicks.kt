/*
 * Computes rounded, evenly spaced tick values that cover a range. It picks a step that is a
 * multiplier from NiceMultipliers times a power of ten, snaps both ends outward to multiples of
 * that step, and grows the step until the tick count fits maxTicks. For example, from 0 to 7 with
 * maxTicks 5 it returns 0, 2, 4, 6, 8.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.memory.view

import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.roundToLong

private val NiceMultipliers = listOf(1.0, 2.0, 5.0, 10.0)

internal fun niceAxisTicks(
    from: Double,
    to: Double,
    maxTicks: Int,
): List<Double> {
    require(maxTicks >= 2) { "maxTicks must be >= 2" }
    val min = minOf(from, to)
    val max = maxOf(from, to)
    val span = max - min
    // A zero span has no width to divide, so it uses |min| (at least 1) split into two intervals.
    val safeSpan = if (span > 0.0) span else maxOf(abs(min), 1.0)
    val intervalsTarget = if (span > 0.0) (maxTicks - 1) else 2

    val rawStep = safeSpan / intervalsTarget
    var magnitude = 10.0.pow(floor(log10(rawStep)))

    // Smallest nice multiplier that is not below the raw step
    var index = 0
    while (NiceMultipliers[index] * magnitude < rawStep - 1e-9) {
        index++
        if (index == NiceMultipliers.size) {
            magnitude *= 10.0
            index = 0
        }
    }

    // Grow the step until the rounded range fits in maxTicks
    var step = 0.0
    var niceMin = 0.0
    var niceMax = 0.0
    while (true) {
        step = NiceMultipliers[index] * magnitude
        niceMin = floor(min / step) * step
        niceMax = ceil(max / step) * step
        // A collapsed range (niceMin equal to niceMax) also stops the loop and is handled just
        // below.
        if (!(niceMin < niceMax) || floor((niceMax - niceMin) / step + 1e-9).toInt() + 1 <= maxTicks) {
            break
        }
        index++
        if (index == NiceMultipliers.size) {
            magnitude *= 10.0
            index = 0
        }
    }

    // Degenerate range: center the ticks around min
    if (niceMin >= niceMax) {
        // Integer division halves the intervals: for 5..5 with maxTicks 5, step 5 gives niceMin
        // -5, niceMax 15, so the ticks are -5, 0, 5, 10, 15.
        val intervals = maxTicks - 1
        niceMin = floor((min - intervals / 2 * step) / step) * step
        niceMax = intervals * step + niceMin
    }

    val ticks = mutableListOf<Double>()
    var tick = niceMin
    while (tick <= niceMax + 1e-9) {
        // Keeps one decimal beyond the step's magnitude to remove float drift: step 2 rounds to 1
        // decimal, step 0.5 to 2.
        val decimals = maxOf(0, -floor(log10(step)).toInt() + 1).coerceAtMost(9)
        val scale = 10.0.pow(decimals.toDouble())
        ticks += (tick * scale).roundToLong() / scale
        tick += step
    }
    return ticks
}
