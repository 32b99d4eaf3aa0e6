/*
 * Holds mutable user, device and consent values, each starting as null, false, zero or UNKNOWN.
 */
package com.braviria

class BraviriaParams {

    var userId: String? = null
    var deviceMac: String? = null
    var deviceAndroidId: String? = null
    var deviceImei: String? = null
    var consentString: String? = null
    var isAgeRestrictedUser: Boolean = false
    var tcfGdprApplies: Boolean = false
    var userGender: Gender = Gender.UNKNOWN
    /**
     * The default is 0, so an age that was never set looks the same as an explicit 0.
     */
    var userAge: Int = 0
    var gppConsentString: String? = null
    var gppSectionsApplies: String? = null
    var tcfConsentString: String? = null
    var usPrivacyConsentString: String? = null
    var userEmail: String? = null
    var userMyGamesId: String? = null
    var mrgsDeviceId: String? = null

    /**
     * id is given explicitly, so it stays fixed even if the constants are reordered and their
     * ordinals change.
     */
    enum class Gender(val id: Int) {
        UNKNOWN(0),
        FEMALE(1),
        MALE(2)
    }
}
