/*
 * Holds consent settings; every value is nullable, and child-directed defaults to null.
 */
package com.drabenex.xmediator.core.domain.consent

class ConsentConfiguration(
    val hasUserConsent: Boolean?,
    val doNotSell: Boolean?,
    val economicArea: EconomicArea?,
    val isChildDirected: Boolean? = null,
) {

    companion object
}
