/*
 * Wraps a mode number as an ImageSource, with shared Scaled, Fixed and Stretched instances
 * numbered 0 to 2 that decide how a size is resolved. A static helper copies a rectangle of bitmap
 * pixels into a packed array.
 */
package io.bidmachine.rendering.internal.meanbackground

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import io.bidmachine.util.JsonConverter
import kotlin.math.max

class BackgroundMode(val mode: Int) : ImageSource {

    companion object {
        @JvmField
        val Scaled = BackgroundMode(0)

        @JvmField
        val Fixed = BackgroundMode(1)

        @JvmField
        val Stretched = BackgroundMode(2)

        @JvmStatic
        fun readPixels(bitmap: Bitmap, rect: Rect): IntArray {
            // The row stride equals the rect width, so rows sit back to back: a 4x3 rect fills 12
            // ints.
            val pixels = IntArray(rect.width() * rect.height())
            bitmap.getPixels(pixels, 0, rect.width(), rect.left, rect.top, rect.width(), rect.height())
            return pixels
        }
    }

    override fun resolveSize(context: Context, original: Int, scaled: Int, fixed: Int, stretched: Int): Int = when (mode) {
        1 -> fixed
        else -> {
            // Only mode 1 returns fixed unchanged. Any other mode interpolates, for example
            // stretched 100 over max(200, 100) gives a scale of 0.5, and the result is clamped to
            // at least zero.
            val scale = stretched.toFloat() / max(original, scaled)
            JsonConverter.lerp(fixed.toFloat(), stretched.toFloat(), scale).coerceAtLeast(0.0f).toInt()
        }
    }
}
