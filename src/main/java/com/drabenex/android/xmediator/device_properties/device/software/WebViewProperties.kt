/*
 * Reports the package name and version of the current WebView provider, obtained through
 * WebViewCompat. initialize must first store an Application; until then getProperties returns an
 * empty map.
 */
package com.drabenex.android.xmediator.device_properties.device.software

import android.app.Application
import androidx.webkit.WebViewCompat
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseKey
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

class WebViewProperties : DevicePropertiesProvider {

    var application: Application? = null

    override fun initialize(application: Application) {
        this.application = application
    }

    override fun getProperties(): Map<String, String> {
        val application = application ?: return emptyMap()
        return try {
            val webViewPackageDescriptor = WebViewCompat.getCurrentWebViewPackage(application)

            // A null descriptor fills both entries with "unknown" rather than dropping them.
            val packageName = webViewPackageDescriptor?.packageName ?: "unknown"
            val packageVersion = webViewPackageDescriptor?.versionName ?: "unknown"

            mapOf(
                DeviceProperty.WEB_VIEW_PACKAGE_NAME.lowerCaseKey() to packageName,
                DeviceProperty.WEB_VIEW_PACKAGE_VERSION.lowerCaseKey() to packageVersion
            )
        } catch (exception: Exception) {
            // Any exception is logged as a warning and yields no entries, so callers never see it
            // thrown.
            XMediatorLogger.warning(Category.default) { "Failed to get web view information: ${exception.message}" }
            emptyMap()
        }
    }
}
