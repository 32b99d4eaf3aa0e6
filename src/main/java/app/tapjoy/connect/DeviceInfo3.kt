/*
 * Collects a snapshot of device, network and display readings when constructed, alongside nested
 * locale, carrier and OS objects. Every value is read once in init, so a long-lived instance keeps
 * the values from its creation time. The fields are public vars, so callers may overwrite them
 * after construction.
 */
package app.tapjoy.connect

import android.os.Build
import com.tapjoy.TJAppInfo
import com.tapjoy.TJDeviceInfo
import com.tapjoy.TJDeviceNetwork
import com.tapjoy.TapjoyConnectCore

class DeviceInfo3 {
    /**
     * Managed device ID
     */
    var advertisingId: String? = null
    /**
     * Platform Type
     */
    var platform: String? = null
    /**
     * Connection Type
     */
    var connectionType: String? = null
    /**
     * Connection Sub Type
     */
    var connectionSubType: String? = null
    /**
     * Device model
     */
    var model: String? = null
    /**
     * Device volume
     */
    var volume: Float? = null
    /**
     * Device battery level
     */
    var batteryLevel: Float? = null
    /**
     * Device brightness
     */
    var brightness: Float? = null
    /**
     * Device screen width
     */
    var screenWidth: Int? = null
    /**
     * Device screen height
     */
    var screenHeight: Int? = null
    /**
     * Display density
     */
    var screenDpi: Int? = null
    /**
     * The GEO data
     */
    val geo: LocaleInfo

    /**
     * The carrier data
     */
    val carrier: CarrierInfo

    /**
     * The os/framework data
     */
    val os: DeviceInfo2

    init {
        this.geo = LocaleInfo(1)
        this.carrier = CarrierInfo()
        this.os = DeviceInfo2()
        this.advertisingId = TJAppInfo.getManagedDeviceID()
        // platform is fixed; every other field comes from a helper call.
        this.platform = "android"
        this.connectionType = TJDeviceNetwork.getConnectionType()
        this.connectionSubType = TJDeviceNetwork.getConnectionSubType()
        // Build.MODEL is the platform's end-user-visible model name.
        this.model = Build.MODEL

        // All six readings below take this one context from the shared core instance.
        val context = TapjoyConnectCore.getInstance().getContext()

        this.volume = TJDeviceInfo.getVolume(context)
        this.batteryLevel = TJDeviceInfo.getBatteryLevel(context)
        this.brightness = TJDeviceInfo.getBrightness(context)
        this.screenWidth = TJDeviceInfo.getScreenWidth(context)
        this.screenHeight = TJDeviceInfo.getScreenHeight(context)
        this.screenDpi = TJDeviceInfo.getScreenDPI(context)
    }
}
