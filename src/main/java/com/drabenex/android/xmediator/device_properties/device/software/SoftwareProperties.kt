/*
 * Collects Android software properties as a string map keyed by lower-cased DeviceProperty names.
 * initialize stores the Application and reads the default WebView user agent once. getProperties
 * then merges a basic map with two extra tiers, each gated by infoLevel compared in the enum's
 * declared order. Called before initialize, it still returns the basic keys, with empty strings
 * for user agent, country and language.
 */
package com.drabenex.android.xmediator.device_properties.device.software

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build
import android.webkit.WebSettings
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseKey
import java.util.Locale

class SoftwareProperties(
    private val infoLevel: InfoLevel = InfoLevel.LOW
) : DevicePropertiesProvider {

    /**
     * Set by initialize; currentLocale reads its configuration, so country and language stay empty
     * until then.
     */
    private var application: Application? = null
    private var userAgent: String? = null

    /**
     * The three maps share no keys, so the order of + drops nothing; with MEDIUM the result has 5
     * + 2 = 7 entries.
     */
    override fun getProperties(): Map<String, String> = basicProperties() + getMediumInfoLevel() + getHighInfoLevel()

    override fun initialize(application: Application) {
        this.application = application
        // Any exception from the WebView lookup is stored as an empty string, so a failed lookup
        // and a skipped initialize both report "".
        userAgent = try {
            WebSettings.getDefaultUserAgent(application)
        } catch (e: Exception) {
            ""
        }
    }

    private fun basicProperties(): Map<String, String> {
        return mapOf(
            DeviceProperty.SOFTWARE_OS_VERSION.lowerCaseKey() to Build.VERSION.SDK_INT.toString(),
            DeviceProperty.SOFTWARE_OS_VERSION_RELEASE.lowerCaseKey() to Build.VERSION.RELEASE,
            DeviceProperty.SOFTWARE_USER_AGENT.lowerCaseKey() to (userAgent ?: ""),
            DeviceProperty.SOFTWARE_COUNTRY.lowerCaseKey() to (currentLocale()?.country ?: ""),
            DeviceProperty.SOFTWARE_LANGUAGE.lowerCaseKey() to (currentLocale()?.language ?: "")
        )
    }

    // Primary locale of the application's configuration; null before initialization
    private fun currentLocale(): Locale? {
        val configuration = application?.resources?.configuration
        // Below API 24 only the single deprecated locale field exists; from then on the first
        // entry of the locale list is used.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            @Suppress("DEPRECATION")
            configuration?.locale
        } else {
            configuration?.locales?.get(0)
        }
    }

    /**
     * Adds the security patch and incremental build only when infoLevel is MEDIUM or later in
     * declaration order.
     */
    @SuppressLint("DefaultLocale", "NewApi")
    private fun getMediumInfoLevel(): Map<String, String> = if (infoLevel >= InfoLevel.MEDIUM) {
        mapOf(
            DeviceProperty.SOFTWARE_OS_VERSION_SECURITY_PATCH.lowerCaseKey() to
                Build.VERSION.SECURITY_PATCH.toString(),
            DeviceProperty.SOFTWARE_OS_VERSION_INCREMENTAL.lowerCaseKey() to
                Build.VERSION.INCREMENTAL.toString()
        )
    } else {
        emptyMap()
    }

    /**
     * Adds the codename and preview SDK number only when infoLevel is HIGH or later in declaration
     * order.
     */
    @SuppressLint("DefaultLocale", "NewApi")
    private fun getHighInfoLevel(): Map<String, String> = if (infoLevel >= InfoLevel.HIGH) {
        mapOf(
            DeviceProperty.SOFTWARE_OS_VERSION_CODENAME.lowerCaseKey() to Build.VERSION.CODENAME.toString(),
            DeviceProperty.SOFTWARE_OS_VERSION_PREVIEW_SDK_INT.lowerCaseKey() to
                Build.VERSION.PREVIEW_SDK_INT.toString()
        )
    } else {
        emptyMap()
    }
}
