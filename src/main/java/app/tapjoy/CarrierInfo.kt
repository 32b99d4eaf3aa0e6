/*
 * Builds a snapshot of the device's carrier and mobile-network details, read once from
 * TJDeviceNetwork when an instance is created. The six values are mutable afterwards and are never
 * refreshed by this class. Equality, hashing and the text form all use the same six fields, so two
 * snapshots taken under the same network compare equal and hash alike.
 */
package app.tapjoy

import com.tapjoy.TJDeviceNetwork

class CarrierInfo {

    /**
     * Each property initializer runs once, in declaration order, during construction; any value
     * may be null.
     */
    var carrierName: String? = TJDeviceNetwork.getCarrierName()
    var carrierNameSim: String? = TJDeviceNetwork.getCarrierNameSim()
    var carrierCountryCode: String? = TJDeviceNetwork.getCarrierCountryCode()
    var mobileCountryCode: String? = TJDeviceNetwork.getMobileCountryCode()
    var mobileNetworkCode: String? = TJDeviceNetwork.getMobileNetworkCode()
    var countrySim: String? = TJDeviceNetwork.getDeviceCountrySIM()
    /**
     * Compares all six fields with Kotlin's null-aware ==, so two null fields count as equal and a
     * null never matches a non-null value.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is CarrierInfo) {
            return false
        }
        val otherObj = other as CarrierInfo?
        if (carrierName != otherObj!!.carrierName) return false
        if (carrierNameSim != otherObj.carrierNameSim) return false
        if (carrierCountryCode != otherObj.carrierCountryCode) return false
        if (mobileCountryCode != otherObj.mobileCountryCode) return false
        if (mobileNetworkCode != otherObj.mobileNetworkCode) return false
        // Reached only when the first five fields matched, so the result rests on the last field
        // alone.
        return if (countrySim != otherObj.countrySim) false else true
    }

    /** Standard Hashing. */
    override fun hashCode(): Int {
        // Null fields add 0. For example, with only countrySim set to "US", result stays 0 through
        // each 31 * 0 step and ends as "US".hashCode().
        var result = carrierName?.hashCode() ?: 0
        result = 31 * result + (carrierNameSim?.hashCode() ?: 0)
        result = 31 * result + (carrierCountryCode?.hashCode() ?: 0)
        result = 31 * result + (mobileCountryCode?.hashCode() ?: 0)
        result = 31 * result + (mobileNetworkCode?.hashCode() ?: 0)
        result = 31 * result + (countrySim?.hashCode() ?: 0)
        return result
    }

    /** Human Readable Print. */
    override fun toString(): String {
        // The label reads TJCarrierModel rather than the class name; null fields print as "null".
        return ("TJCarrierModel(carrierName=" +
                carrierName +
                ", carrierNameSim=" +
                carrierNameSim +
                ", carrierCountryCode=" +
                carrierCountryCode +
                ", mobileCountryCode=" +
                mobileCountryCode +
                ", mobileNetworkCode=" +
                mobileNetworkCode +
                ", countrySim=" +
                countrySim +
                ")")
    }
}
