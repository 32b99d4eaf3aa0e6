/*
 * Turns a raw parameter map into IronSource load settings. It returns an error result instead of
 * throwing when the instance id is missing or blank. The payload is optional and is passed through
 * unchanged.
 */
package com.drabenex.xmediator.mediation.ironsource

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class IronSourceLoadParams(val instanceId: String, val payload: String?) {
    companion object {
        fun fromParams(params: Map<String, Any?>): Either<AdapterLoadError, IronSourceLoadParams> {
            val instanceId = params["instance_id"] as String?
            val payload = params["payload"] as String?
            return if(instanceId.isNullOrBlank()) {
                error(AdapterLoadError.InvalidConfiguration)
            } else {
                success(IronSourceLoadParams(instanceId, payload))
            }
        }
    }
}
