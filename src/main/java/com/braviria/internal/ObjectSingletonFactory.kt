/*
 * Koin single definition that builds an AdsCenterScope around an AdManager, resolved from the
 * scope using the parameters the caller passed in.
 */
package com.braviria.internal

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object ObjectSingletonFactory : (Scope, ParametersHolder) -> AdsCenterScope {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AdsCenterScope = AdsCenterScope(
        scope.get<AdManager>(
            scope.koinClass(
                "\$this\$single",
                parameters,
                "it",
                AdManager::class.java
            ), null, null
        ) as AdManager)
}
