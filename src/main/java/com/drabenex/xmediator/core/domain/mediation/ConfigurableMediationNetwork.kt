package com.drabenex.xmediator.core.domain.mediation

/**
 * A mediation network that takes the SDK's settings (the user id) again whenever they change.
 */
interface ConfigurableMediationNetwork {
    fun update(configuration: MediationAdapterConfiguration)
}
