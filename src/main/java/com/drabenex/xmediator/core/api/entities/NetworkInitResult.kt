package com.drabenex.xmediator.core.api.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * How one mediated network's initialization ended.
 */
sealed class NetworkInitResult(val name: String) {
    class Success(name: String) : NetworkInitResult(name) {
        override fun toString(): String = "NetworkInitResult.Success($name)"
    }

    class Failure(name: String, val error: InstanceError) : NetworkInitResult(name) {
        override fun toString(): String = "NetworkInitResult.Failure($name, $error)"
    }

    companion object {
        internal fun create(name: String, result: Either<AdapterLoadError, Unit>): NetworkInitResult = when (result) {
            is Either.Success -> Success(name)
            is Either.Error -> Failure(name, com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper.toInstanceError(result.error))
        }
    }
}
