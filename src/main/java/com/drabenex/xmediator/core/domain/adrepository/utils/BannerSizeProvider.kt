/*
 * Classifies the device as a phone or tablet banner size from its physical screen diagonal. The
 * size is worked out on first access and cached for later reads.
 */
package com.drabenex.xmediator.core.domain.adrepository.utils

import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import kotlin.math.sqrt

class BannerSizeProvider(private val context: Application) {
    private var cachedSize: Banner.Size? = null

    val size: Banner.Size
        get() {
            if (cachedSize == null) {
                val displayMetrics = context.resources.displayMetrics
                // Pixels divided by dots per inch gives inches; for example, 1080 px at 420 dpi is
                // about 2.57 inches.
                val x = displayMetrics.widthPixels / displayMetrics.xdpi
                val y = displayMetrics.heightPixels / displayMetrics.ydpi
                val diagonalInches = sqrt((x * x + y * y).toDouble())
                // Screens with a diagonal of at least 7 inches are treated as tablets
                cachedSize = if (diagonalInches >= 7.0) {
                    Banner.Size.Tablet
                } else {
                    Banner.Size.Phone
                }
            }
            // The branch above always assigns cachedSize, so this assertion holds.
            return cachedSize!!
        }
}
