/*
 * Holds the user identifier to hand to networks, as a change-or-keep property.
 */
package com.drabenex.xmediator.core.domain.mediation

data class MediationAdapterConfiguration(
    val userId : MediationAdapterProperty<String?>,
)
