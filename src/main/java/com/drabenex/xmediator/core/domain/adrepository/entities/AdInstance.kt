/*
 * Holds one ad instance of a placement with its value, and its text form shows the priority and
 * ecpm read from that value.
 */
package com.drabenex.xmediator.core.domain.adrepository.entities

import com.weldedor.android.xmediator.core.internal.InstanceValue

data class AdInstance(
    val name: String,
    val instanceId: String,
    val instanceValue: InstanceValue,
    val placementId: String,
) {
    override fun toString(): String {
        return "[placementId: $placementId name: $name instanceId: $instanceId " +
            "priority: ${instanceValue.priority} ecpm: ${instanceValue.ecpm}]"
    }
}
