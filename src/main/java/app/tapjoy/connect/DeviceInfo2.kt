/*
 * Takes a one-time snapshot of device and app attributes at construction: locale language, store
 * and store view, ad-tracking state, advertising id, OS release, default time-zone id and theme.
 * The fields are public vars that are never refreshed, so a later change on the device is not
 * reflected. The theme lookup reads TapjoyConnectCore.getInstance().context, so an instance should
 * be created only once that core instance is available.
 */
package app.tapjoy.connect

import android.os.Build

import com.tapjoy.TJDeviceInfo
import com.tapjoy.TJStore
import com.tapjoy.TJTracking
import com.tapjoy.TapjoyConnectCore

import java.util.Locale
import java.util.TimeZone

class DeviceInfo2 {

    var language: String? = null
    var store: String? = null
    var storeView: Boolean? = null
    var adTrackingEnabled: Boolean = false
    var advertisingId: String? = null
    var platform: String? = null
    var osVersion: String? = null
    var timeZone: String? = null
    var theme: String? = null

    val snapshot: DeviceInfoSnapshot

    /**
     * Every field is reset before snapshot is created and the real values are read, so each field
     * is written twice during construction.
     */
    init {
        language = null
        store = null
        storeView = null
        adTrackingEnabled = false
        advertisingId = null
        platform = null
        osVersion = null
        timeZone = null
        theme = null

        snapshot = DeviceInfoSnapshot()

        language = Locale.getDefault().language
        this.store = TJStore.getStore()
        this.storeView = TJStore.getStoreView()
        this.adTrackingEnabled = TJTracking.getAdTrackingEnableIfPresent()
        this.advertisingId = TJTracking.getAdvertisingIdIfAllowed()
        platform = "android"
        osVersion = Build.VERSION.RELEASE
        timeZone = TimeZone.getDefault().id
        theme = TJDeviceInfo.getTheme(TapjoyConnectCore.getInstance().context)
    }


}
