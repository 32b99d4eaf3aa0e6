/*
 * Koin definition that returns MediationSettings.Disabled on every call, whatever scope or
 * parameters it receives.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SingleStubDefinition : Function2<Scope, ParametersHolder, MediationSettings> {
    override fun invoke(it: Scope, parameters: ParametersHolder) = MediationSettings.Disabled
}
