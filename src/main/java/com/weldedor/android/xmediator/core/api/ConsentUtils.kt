package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.di.DependencyContainer

/**
 * Gives access to the IAB consent values (TCString, ACString, US Privacy string and gdprApplies)
 */
object ConsentUtils {
    /**
     * Read once, when ConsentUtils is first touched; every getter below goes through this same
     * instance, but each call reads its fields again rather than caching them.
     */
    private val consent = DependencyContainer.gdprConsent.value

    /**
     * It returns the value of the IAB TCString
     */
    @JvmStatic
    val tcString: String?
        get() = consent.tcString

    /**
     * It returns the value of the IAB ACString
     */
    @JvmStatic
    val acString: String?
        get() = consent.gppString

    /**
     * It returns the value of the IAB US Privacy string
     */
    @JvmStatic
    val usPrivacyString: String?
        get() = consent.usPrivacy

    /**
     * It returns the value of the gdprApplies flag
     */
    @JvmStatic
    val gdprApplies: Int
        get() = consent.consentVersion

    /**
     * For the given [vendorId], returns if this vendorId has consent (true), does not have consent (false) or is empty (null)
     *
     * This information is gathered from the TCString
     */
    @JvmStatic
    fun hasTcConsent(vendorId: Int): Boolean? = consent.hasConsent(vendorId)

    /**
     * For the given [vendorId], returns if this vendorId has consent (true), does not have consent (false) or is empty (null)
     *
     * This information is gathered from the ACString
     */
    @JvmStatic
    fun hasAcConsent(vendorId: Int): Boolean? = consent.getBoolean(vendorId)
}
