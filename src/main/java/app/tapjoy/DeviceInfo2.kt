/*
 * Gathers a snapshot of the current device: identifier, platform, connection type, model, audio
 * volume, battery, brightness and screen metrics. The property initializers, including the carrier
 * snapshot, run before the init block, and then the init block fills the rest from Tapjoy helpers
 * and Build. Nothing is refreshed after construction, so a new instance is needed for current
 * values.
 */
package app.tapjoy

import android.os.Build
import com.google.android.gms.internal.ads.bl0
import com.tapjoy.TJAppInfo
import com.tapjoy.TJDeviceInfo
import com.tapjoy.TJDeviceNetwork
import com.tapjoy.TapjoyConnectCore

/** A model that exposes information about a device. */
class DeviceInfo2() {

    /**
     * Stays null until the init block sets it, as do the other nullable fields below.
     */
    var managedDeviceId: String? = null

    /** The platform type. */
    var platform: String? = null

    /** The device's connection (ex: Wi-Fi) type. */
    var connectionType: String? = null

    /** The device's connection sub type. */
    var connectionSubType: String? = null

    /** The device model. */
    var model: String? = null
    var volume: Float? = null
    var batteryLevel: Float? = null
    var brightness: Float? = null
    var screenWidth: Int? = null
    var screenHeight: Int? = null
    var screenDPI: Int? = null

    val geoInfo: com.google.gson.internal.e_2 = com.google.gson.internal.e_2(6)
    /**
     * Reads the carrier values at the moment this object is built.
     */
    val carrierInfo: CarrierInfo = CarrierInfo()
    val osInfo: bl0 = bl0(4)

    init {
        managedDeviceId = TJAppInfo.getManagedDeviceID()
        // Fixed value rather than a value read from the device.
        platform = "android"
        connectionType = TJDeviceNetwork.getConnectionType()
        connectionSubType = TJDeviceNetwork.getConnectionSubType()
        model = Build.MODEL
        // Requires TapjoyConnectCore to already have an instance whose context the readings below
        // can use.
        val context = TapjoyConnectCore.getInstance().context
        volume = (TJDeviceInfo.getVolume(context))
        batteryLevel = (TJDeviceInfo.getBatteryLevel(context))
        brightness = (TJDeviceInfo.getBrightness(context))
        screenWidth = (TJDeviceInfo.getScreenWidth(context))
        screenHeight = (TJDeviceInfo.getScreenHeight(context))
        screenDPI =  (TJDeviceInfo.getScreenDPI(context))

    }
}
