/*
 * Gathers device facts from several property providers into one DeviceInfo2 for requests. Each
 * field is read from the collected property map with a fallback default, and the device type is
 * worked out from pixels and density. The extra id comes from the injected provider. The finished
 * record then goes through the child-directed processor, and that result is returned.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import com.drabenex.android.xmediator.device_properties.DeviceProperties
import com.drabenex.android.xmediator.device_properties.getPropertyOrDefault
import com.drabenex.android.xmediator.device_properties.device.custom.CustomInfoProvider
import com.drabenex.android.xmediator.device_properties.device.hardware.HardwareInfoProvider
import com.drabenex.android.xmediator.device_properties.device.memory.MemoryStatsProvider
import com.drabenex.android.xmediator.device_properties.device.network.CarrierInfoProvider
import com.drabenex.android.xmediator.device_properties.device.network.NetworkInfoProvider
import com.drabenex.android.xmediator.device_properties.device.software.SoftwareProperties
import com.drabenex.android.xmediator.device_properties.device.software.WebViewProperties
import com.drabenex.android.xmediator.device_properties.domain.DeviceIdentifierKey
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseName
import com.drabenex.xmediator.core.domain.consent.ChildDirectedClearProcessor
import com.drabenex.xmediator.core.domain.tracking.BatchFlusher
import com.drabenex.xmediator.core.domain.tracking.DeviceInfo2
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import kotlin.math.pow
import kotlin.math.sqrt

internal class DeviceProviderDefault(
    private val xifaProvider: BatchFlusher,
    private val childDirectedClearProcessor: ChildDirectedClearProcessor,
) : DeviceProvider {

    override suspend fun get(): DeviceInfo2 {
        val customInfoProvider = DeviceProperties.customProperties
        val associatedProviders = listOf(
            SoftwareProperties::class,
            CarrierInfoProvider::class,
            HardwareInfoProvider::class,
            NetworkInfoProvider::class,
            MemoryStatsProvider::class,
            CustomInfoProvider::class,
            WebViewProperties::class
        )

        // The result is a map keyed by name strings, which is why ifa is looked up below by
        // lowerCaseName.
        val properties = DeviceProperties.collectProperties(associatedProviders, InfoLevel.UNSET)

        val resolutionHeightPixels: Int = getPropertyOrDefault(properties, DeviceProperty.HARDWARE_PIXELS_HEIGHT, 0)
        val resolutionWidthPixels: Int = getPropertyOrDefault(properties, DeviceProperty.HARDWARE_PIXELS_WIDTH, 0)
        val density: Int = getPropertyOrDefault(properties, DeviceProperty.HARDWARE_DENSITY_DPI, 0)
        val userCountry: String = getPropertyOrDefault(properties, DeviceProperty.SOFTWARE_COUNTRY, "")
        val userAgent: String = getPropertyOrDefault(properties, DeviceProperty.SOFTWARE_USER_AGENT, "")

        // A zero density divides by 0.0. With zero pixels this gives NaN, and NaN >= 7.0 is false,
        // so the device is a "phone". With nonzero pixels it gives Infinity, which is a "tablet".
        val resolutionWidthInches = resolutionWidthPixels / density.toDouble()
        val resolutionHeightInches = resolutionHeightPixels / density.toDouble()
        // For 1080x1920 at 480 dpi the sides are 2.25 and 4.0 inches, and the diagonal is
        // sqrt(21.0625) ≈ 4.59, so the device is a "phone". For 1600x2560 at 320 dpi the sides are
        // 5 and 8, and sqrt(89) ≈ 9.43 gives a "tablet".
        val diagonalInInches = sqrt(resolutionHeightInches.pow(2) + resolutionWidthInches.pow(2))
        val type = if (diagonalInInches >= 7.0) "tablet" else "phone"

        // Orientation falls back to "portrait" when the property is missing.
        val orientation: String = getPropertyOrDefault(properties, DeviceProperty.HARDWARE_ORIENTATION, "portrait")
        val brand: String = getPropertyOrDefault(properties, DeviceProperty.HARDWARE_BRAND, "")
        val model: String = getPropertyOrDefault(properties, DeviceProperty.HARDWARE_MODEL, "")
        val os: String = "android"
        val osVersion: String = getPropertyOrDefault(properties, DeviceProperty.SOFTWARE_OS_VERSION, "0")
        val osVersionRelease: String = getPropertyOrDefault(properties, DeviceProperty.SOFTWARE_OS_VERSION_RELEASE, "0")
        val hwd: String = getPropertyOrDefault(properties, DeviceProperty.HARDWARE_HWD, "")

        // An absent key gives an empty string. A key that is present but holds null gives null, so
        // ifa can be null.
        val ifa = if (properties.containsKey(DeviceIdentifierKey.ADS_IFA.lowerCaseName())) {
            properties[DeviceIdentifierKey.ADS_IFA.lowerCaseName()] as String?
        } else {
            ""
        }

        // The extra id is not part of the collected properties. It comes from the injected
        // provider, so how it is created and when it changes depend on that provider.
        val xifa: String = xifaProvider.provide()
        val connectionType: String = getPropertyOrDefault(properties, DeviceProperty.CONNECTION_TYPE, "")
        // -1 marks a memory value the properties lacked, so it can be told apart from a real zero.
        val memoryTotal: Int = getPropertyOrDefault(properties, DeviceProperty.MEMORY_TOTAL, -1)
        val memoryFree: Int = getPropertyOrDefault(properties, DeviceProperty.MEMORY_FREE, -1)
        val memoryThreshold: Int = getPropertyOrDefault(properties, DeviceProperty.MEMORY_THRESHOLD, -1)
        val language: String = getPropertyOrDefault(properties, DeviceProperty.SOFTWARE_LANGUAGE, "")
        val carrier: String = getPropertyOrDefault(properties, DeviceProperty.CARRIER, "")
        // The web view fields default to null, not an empty string, so an absent web view stays
        // null in DeviceInfo2.
        val webViewPackageName: String? = getPropertyOrDefault(properties, DeviceProperty.WEB_VIEW_PACKAGE_NAME, null)
        val webViewPackageVersion: String? = getPropertyOrDefault(properties, DeviceProperty.WEB_VIEW_PACKAGE_VERSION, null)

        val deviceInfo = DeviceInfo2(
            userCountry = userCountry,
            userCarrier = carrier,
            userAgent = userAgent,
            userDevice = type,
            userOrientation = orientation,
            device = brand,
            model = model,
            os = os,
            osVersion = osVersion,
            osVersionFull = osVersionRelease,
            hwd = hwd,
            pixelHeight = resolutionHeightPixels,
            pixelWidth = resolutionWidthPixels,
            density = density,
            ifa = ifa,
            xifa = xifa,
            connectionType = connectionType,
            memoryTotal = memoryTotal,
            memoryFree = memoryFree,
            memoryThreshold = memoryThreshold,
            language = language,
            webViewPackageName = webViewPackageName,
            webViewPackageVersion = webViewPackageVersion
        )

        // The processor's output is returned, not deviceInfo itself, so whatever that processor
        // changes is what callers receive.
        return childDirectedClearProcessor.process(deviceInfo)
    }
}
