/*
 * Builds `DeviceInfoProvider` from two container lookups, the second using the `CONTEXT_FACTORY`
 * qualifier.
 */
package com.braviria.internal

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal val contextServiceFactory: Scope.(ParametersHolder) -> DeviceInfoProvider = {
    DeviceInfoProvider(
        get(),
        get(CONTEXT_FACTORY),
    )
}
