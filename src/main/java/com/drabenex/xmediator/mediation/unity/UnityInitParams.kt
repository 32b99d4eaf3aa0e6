/*
 * Turns a loosely typed parameter map into the game id and the test and verbose flags used to
 * start the Unity Ads SDK, and reports InvalidConfiguration when the map is missing or has no
 * usable game id.
 */
package com.drabenex.xmediator.mediation.unity

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class UnityInitParams(val gameId: String, val isTest: Boolean, val isVerbose: Boolean) {

    companion object {
        fun fromMap(params: Map<String, Any?>?): Either<AdapterLoadError, UnityInitParams> =
            if (params != null) {
                val gameId = params["game_id"]?.toString()
                // Only a value whose text is "true" in any letter case gives true, so a missing
                // key, "1" or "yes" all give false.
                val isTest = params["test"]?.toString().toBoolean()
                val isVerbose = params["verbose"]?.toString().toBoolean()

                if (gameId != null && gameId.isNotBlank()) {
                    success(
                        value = UnityInitParams(gameId, isTest, isVerbose)
                    )
                } else {
                    error(AdapterLoadError.InvalidConfiguration)
                }
            } else {
                error(AdapterLoadError.InvalidConfiguration)
            }
    }
}
