/*
 * Reads the device's carrier and SIM fields from TJDeviceNetwork once, when the object is built,
 * and gives the class value semantics over those six strings. ReportPayload reads the fields to
 * build the device carriers entry. equals and hashCode cover the same six fields, so two snapshots
 * taken under the same network state compare equal.
 */
package app.tapjoy.connect

import com.tapjoy.TJDeviceNetwork

class CarrierInfo {

    public var carrierName: String?
    public var carrierNameSim: String?
    public var carrierCountryCode: String?
    public var mobileCountryCode: String?
    public var mobileNetworkCode: String?
    public var countrySim: String?

    init {
        // Each value is read only here and never refreshed, so seeing a network change needs a new
        // instance.
        carrierName = TJDeviceNetwork.getCarrierName()
        carrierNameSim = TJDeviceNetwork.getCarrierNameSim()
        countrySim = TJDeviceNetwork.getDeviceCountrySIM()
        carrierCountryCode = TJDeviceNetwork.getCarrierCountryCode()
        mobileCountryCode = TJDeviceNetwork.getMobileCountryCode()
        mobileNetworkCode = TJDeviceNetwork.getMobileNetworkCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarrierInfo) return false

        if (carrierName != other.carrierName) return false
        if (carrierNameSim != other.carrierNameSim) return false
        if (carrierCountryCode != other.carrierCountryCode) return false
        if (mobileCountryCode != other.mobileCountryCode) return false
        if (mobileNetworkCode != other.mobileNetworkCode) return false
        if (countrySim != other.countrySim) return false

        return true
    }

    override fun hashCode(): Int {
        // Calling hashCode on a null String? gives 0 in Kotlin, so absent fields still hash. Any
        // field added to equals must also be folded in here, or equal objects will hash
        // differently.
        var result = carrierName.hashCode()
        result = 31 * result + (carrierNameSim.hashCode())
        result = 31 * result + (carrierCountryCode.hashCode())
        result = 31 * result + (mobileCountryCode.hashCode())
        result = 31 * result + (mobileNetworkCode.hashCode())
        result = 31 * result + (countrySim.hashCode())
        return result
    }

    override fun toString(): String {
        return "TJCarrierModel(carrierName=$carrierName, carrierNameSim=$carrierNameSim, carrierCountryCode=$carrierCountryCode, mobileCountryCode=$mobileCountryCode, mobileNetworkCode=$mobileNetworkCode, countrySim=$countrySim)"
    }

}
