package com.drabenex.xmediator.consent.domain

/**
 * Told each IAB consent value a CMP stores, as it is read or changes (null when removed).
 */
interface ConsentListener {
    fun setGdprStatus(value: Int)

    fun setTcString(value: String?)

    fun setAcString(value: String?)

    fun setUsPrivacyString(value: String?)
}
