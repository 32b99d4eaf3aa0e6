/*
 * Koin definition creating a TimestampStore from the scope's PreferencesHolder, ignoring supplied
 * parameters.
 */
package com.braviria.internal

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TimestampStoreDefinition: (Scope, ParametersHolder) -> TimestampStore {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TimestampStore {
        return TimestampStore(scope.get<PreferencesHolder>())
    }

}
