/*
 * Reports device hardware details as a flat map keyed by lower-cased property names, built from
 * Build constants and the application's display resources. getProperties joins three tiers, each
 * rebuilt on every call: build identity, display metrics with orientation, and further build
 * details. The medium and high tiers are gated by level, which is fixed at HIGH, so all three are
 * included. initialize stores the application's Resources, which only the display tier reads;
 * before it runs, that tier reports zeros and portrait.
 */
package com.drabenex.android.xmediator.device_properties.device.hardware

import android.app.Application
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty.*
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel.*
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseKey

internal class HardwareInfoProvider : DevicePropertiesProvider {
    val level: InfoLevel = HIGH
    private var resources: Resources? = null

    private fun getLowInfo(): Map<String, Any> = mapOf(
        HARDWARE_MANUFACTURER.lowerCaseKey() to Build.MANUFACTURER,
        HARDWARE_MODEL.lowerCaseKey() to Build.MODEL,
        HARDWARE_BRAND.lowerCaseKey() to Build.BRAND
    )

    // Width and height are reported in portrait terms; no resources counts as portrait
    private val mediumInfo: Map<String, Any>
        get() {
            // Missing resources or metrics give 0 rather than failing.
            val densityDpi = resources?.displayMetrics?.densityDpi ?: 0
            val heightPixels = resources?.displayMetrics?.heightPixels ?: 0
            val widthPixels = resources?.displayMetrics?.widthPixels ?: 0
            // For example, in landscape with widthPixels 2400 and heightPixels 1080, the width is
            // reported as 1080 and the height as 2400.
            return if (level >= MEDIUM) mapOf(
                HARDWARE_DENSITY_DPI.lowerCaseKey() to densityDpi,
                HARDWARE_PIXELS_WIDTH.lowerCaseKey() to
                        if ((resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT) widthPixels else heightPixels,
                HARDWARE_PIXELS_HEIGHT.lowerCaseKey() to
                        if ((resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT) heightPixels else widthPixels,
                HARDWARE_ORIENTATION.lowerCaseKey() to
                        if ((resources?.configuration?.orientation ?: Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_PORTRAIT) "portrait" else "landscape"
            ) else emptyMap()
        }

    private val highInfo: Map<String, Any>
        get() = if (level >= HIGH) mapOf(
            HARDWARE_DEVICE.lowerCaseKey() to Build.DEVICE,
            HARDWARE_BOARD.lowerCaseKey() to Build.BOARD,
            HARDWARE_TYPE.lowerCaseKey() to Build.TYPE,
            HARDWARE_TAGS.lowerCaseKey() to Build.TAGS,
            HARDWARE_HOST.lowerCaseKey() to Build.HOST,
            HARDWARE_PRODUCT.lowerCaseKey() to Build.PRODUCT,
            HARDWARE_DISPLAY.lowerCaseKey() to Build.DISPLAY,
            HARDWARE_HWD.lowerCaseKey() to Build.HARDWARE,
        ) else emptyMap()

    /**
     * Keys differ across tiers, so each + adds entries without overwriting. Display values are
     * read from resources again on every call.
     */
    override fun getProperties(): Map<String, Any> = getLowInfo() + mediumInfo + highInfo

    override fun initialize(application: Application) {
        resources = application.resources
    }
}
